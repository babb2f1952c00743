/*
 * Finishes a file download by attaching it to the local record it belongs to. The caller supplies
 * the record key, a record type code and the file already fetched. After accept(StatusLine) has
 * stored the HTTP status, accept(JSONObject) checks for 200 and loads the service history, truck
 * inspection or backer record by key. It saves the URL from the response on that record and moves
 * the file into a "downloads" directory two levels above it. When the record is not found locally,
 * the file is deleted instead. resolveDownloadTarget keeps the move target inside that directory.
 */
package com.dralerix.android.routewarrior.sync;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.StatusLine;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.model.Backer;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.model.TruckInspection;
import com.dralerix.android.routewarrior.api.model.RecordType;

public class DownloadedFileHandler implements JsonConsumer, StatusLineConsumer
{
   /**
    * This is the already fetched file. Its grandparent directory is the workflow directory that
    * receives the "downloads" subdirectory.
    */
   private File downloadFile;
   private StatusLine statusLine;
   private String recordKey;
   /**
    * This value is compared against RecordType codes. A code matching none of the three handled
    * types makes accept(JSONObject) do nothing.
    */
   private int recordType;
   
   public DownloadedFileHandler(String recordKey, int recordType, File downloadFile) 
   {
      this.downloadFile = downloadFile;
      this.recordKey = recordKey;
      this.recordType = recordType;
   }
   
   @Override
   public void accept(JSONObject object) 
   {
      // accept(StatusLine) must have been called first, because the status line is read without a
      // null check. Any status other than 200 leaves the downloaded file where it is and changes
      // no record.
      if (statusLine.getStatusCode() == 200)
      {
         // Move the downloaded file into the proper place and update the database.
         if(recordType == RecordType.SERVICE_HISTORY_RECORD.getCode())
         {
            // The record is looked up by key. A row id above 0 after reload is taken to mean the
            // record exists locally.
            ServiceHistory serviceHistory = new ServiceHistory();
            serviceHistory.setRecordId(recordKey);
            serviceHistory.reload();
            if(serviceHistory.getRowId() > 0)
            {
               // For a download at a/b/file the workflow directory is a, so the file ends up under
               // a/downloads.
               File workflowDir = downloadFile.getParentFile().getParentFile();
               File downloadDir = new File(workflowDir, "downloads");
               File file = null;
               
               // Only the first non-null key among customer signature, driver signature and photo
               // is handled. A response carrying both signature URLs updates only the customer
               // one.
               if (!object.isNull("customersignatureUrl")) 
               {
                  String downloadUrl = object.optString("customersignatureUrl").trim();
                  if(!TextUtils.isEmpty(downloadUrl))
                  {
                     // Only http and https URLs are accepted. Anything else, e.g. a relative path,
                     // changes nothing and leaves the file in place.
                     if(URLUtil.isHttpUrl(downloadUrl) || URLUtil.isHttpsUrl(downloadUrl))
                     {
                        serviceHistory.setCustomerSignatureUrl(downloadUrl);
                        serviceHistory.save(true);
                        
                        // The last path segment names the target file, so a URL whose path ends in
                        // /sig/abc.png gives abc.png.
                        String filename = Uri.parse(downloadUrl).getLastPathSegment();
                        file = resolveDownloadTarget(downloadDir, filename);
                        if (file != null)
                        {
                           // The record was saved with the URL before this point, so the URL is
                           // stored even when the target is rejected and no move happens.
                           downloadFile.renameTo(file);
                        }
                     }
                  }
               }
               else if (!object.isNull("driversignatureUrl")) 
               {
                  String downloadUrl = object.optString("driversignatureUrl").trim();
                  if(!TextUtils.isEmpty(downloadUrl))
                  {
                     if(URLUtil.isHttpUrl(downloadUrl) || URLUtil.isHttpsUrl(downloadUrl))
                     {
                        serviceHistory.setDriverSignatureUrl(downloadUrl);
                        serviceHistory.save(true);
                        
                        String filename = Uri.parse(downloadUrl).getLastPathSegment();
                        file = resolveDownloadTarget(downloadDir, filename);
                        if (file != null)
                        {
                           downloadFile.renameTo(file);
                        }
                     }
                  }
               } 
               else if (!object.isNull("photoUrl")) 
               {
                  String downloadUrl = object.optString("photoUrl").trim();
                  if(!TextUtils.isEmpty(downloadUrl))
                  {
                     if(URLUtil.isHttpUrl(downloadUrl) || URLUtil.isHttpsUrl(downloadUrl))
                     {
                        serviceHistory.setPhotoUrl(downloadUrl);
                        serviceHistory.save(true);
                        
                        String filename = Uri.parse(downloadUrl).getLastPathSegment();
                        file = resolveDownloadTarget(downloadDir, filename);
                        if (file != null)
                        {
                           downloadFile.renameTo(file);
                        }
                     }
                  }
               }
            }
            else
            {
               // Don't need this download any more.
               downloadFile.delete();
            }
         }
         else if(recordType == RecordType.TRUCK_INSPECTION_RECORD.getCode())
         {
            TruckInspection truckInspection = new TruckInspection();
            truckInspection.setInspectionId(recordKey);
            truckInspection.reload();
            if(truckInspection.getRowId() > 0)
            {
               File workflowDir = downloadFile.getParentFile().getParentFile();
               File downloadDir = new File(workflowDir, "downloads");
               File file = null;
               
               // The driver signature takes precedence over the mechanic signature when both are
               // present.
               if (!object.isNull("driversignatureUrl")) 
               {
                  String downloadUrl = object.optString("driversignatureUrl").trim();
                  if(!TextUtils.isEmpty(downloadUrl))
                  {
                     if(URLUtil.isHttpUrl(downloadUrl) || URLUtil.isHttpsUrl(downloadUrl))
                     {
                        truckInspection.setDriverSignatureUrl(downloadUrl);
                        truckInspection.save(true);
                        
                        String filename = Uri.parse(downloadUrl).getLastPathSegment();
                        file = resolveDownloadTarget(downloadDir, filename);
                        if (file != null)
                        {
                           downloadFile.renameTo(file);
                        }
                     }
                  }
               } 
               else if (!object.isNull("mechanicsignatureUrl")) 
               {
                  String downloadUrl = object.optString("mechanicsignatureUrl").trim();
                  if(!TextUtils.isEmpty(downloadUrl))
                  {
                     if(URLUtil.isHttpUrl(downloadUrl) || URLUtil.isHttpsUrl(downloadUrl))
                     {
                        truckInspection.setMechanicSignatureUrl(downloadUrl);
                        truckInspection.save(true);
                        
                        String filename = Uri.parse(downloadUrl).getLastPathSegment();
                        file = resolveDownloadTarget(downloadDir, filename);
                        if (file != null)
                        {
                           downloadFile.renameTo(file);
                        }
                     }
                  }
               }
            }
            else
            {
               // Don't need this download any more.
               downloadFile.delete();
            }
         }
         else if(recordType == RecordType.BACKER_FORM_RECORD.getCode())
         {
            // A backer record is looked up only after a usable http or https URL is found. It is
            // then saved with false, where the other two types pass true.
            if (!object.isNull("resourceUrl")) 
            {
               String downloadUrl = object.optString("resourceUrl").trim();
               if(!TextUtils.isEmpty(downloadUrl))
               {
                  if(URLUtil.isHttpUrl(downloadUrl) || URLUtil.isHttpsUrl(downloadUrl))
                  {
                     Backer backer = new Backer();
                     backer.setUuid(recordKey);
                     backer.reload();
                     if(backer.getRowId() > 0)
                     {
                        File workflowDir = downloadFile.getParentFile().getParentFile();
                        File downloadDir = new File(workflowDir, "downloads");
        
                        backer.setSignatureUrl(downloadUrl);
                        backer.save(false);
                        
                        String filename = Uri.parse(downloadUrl).getLastPathSegment();
                        File file = resolveDownloadTarget(downloadDir, filename);
                        if (file != null)
                        {
                           downloadFile.renameTo(file);
                        }
                     }
                     else
                     {
                        // Unlike the other two types, the file is deleted here only when a valid
                        // URL was present. A missing or non-http URL leaves the file in place.
                        downloadFile.delete();                     
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   public void accept(StatusLine statusLine) 
   {
      this.statusLine = statusLine;
   }

   /**
    * Builds downloadDir/filename and returns it only if its canonical path still lies inside
    * downloadDir. The check compares against the directory path plus a separator, so a sibling
    * such as downloads2 does not match. A name like ../x.png resolves outside the directory and
    * yields null, as does an IOException while resolving the path. Callers then skip the rename.
    */
   private static File resolveDownloadTarget(File downloadDir, String filename)
   {
      File file = new File(downloadDir, filename);
      try
      {
         String dirPath = downloadDir.getCanonicalPath() + File.separator;
         if (file.getCanonicalPath().startsWith(dirPath))
         {
            return file;
         }
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      return null;
   }
}
