/*
 * Stores the "truckInspections" array of a response in the truck inspections table and starts
 * downloads of signature files. A TruckInspection parses each element, and its getters fill one
 * ContentValues at the same index. All rows are written in a single bulkInsert at the end.
 * Downloads start inside the loop, before that insert, on the shared thread-pool executor, so
 * their completion is not ordered relative to the insert or to one another. The status line is
 * only stored.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.TruckInspectionsTable;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.download.PairedFileDownloadTask;

public class TruckInspectionsSync implements JsonConsumer, StatusLineConsumer {
  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("truckInspections")) {
      JSONArray truckInspections = jobj.optJSONArray("truckInspections");
      if (truckInspections != null) {
        // Sized from the JSON length, so a non-object element leaves its slot null.
        ContentValues[] values = new ContentValues[truckInspections.length()];

        for (int i = 0; i < truckInspections.length(); i++) {
          JSONObject inspection = truckInspections.optJSONObject(i);
          if (inspection != null) {
            TruckInspection truckInspection = new TruckInspection();
            truckInspection.accept(inspection);

            ContentValues cv = new ContentValues();
            // ContentValues stores these as booleans; corrected, safe and unnecessary all come
            // from 0/1 flags in the JSON.
            cv.put("corrected", truckInspection.isCorrected());
            cv.put("date", truckInspection.getTimestamp());
            cv.put("driver_name", truckInspection.getDriverName());
            cv.put("driver_signature_url", truckInspection.getDriverSignatureUrl());
            cv.put("inspection_id", truckInspection.getInspectionId());
            cv.put("inspection_type", truckInspection.getInspectionType());
            cv.put("mechanic_id", truckInspection.getMechanicId());
            cv.put("mechanic_signature_url", truckInspection.getMechanicSignatureUrl());
            cv.put("mileage", truckInspection.getMileage());
            cv.put("remarks", truckInspection.getRemarks());
            cv.put("safe", truckInspection.isSafe());
            cv.put("start_date", truckInspection.getStartDate());
            cv.put("trailer_defect_ids", truckInspection.getTrailerDefectIds());
            cv.put("trailer_id", truckInspection.getTrailerId());
            cv.put("truck_defect_ids", truckInspection.getTruckDefectIds());
            cv.put("truck_id", truckInspection.getTruckId());
            // The unnecessary column receives the isOkToDrive value parsed from
            // "defectsExistButOKToDrive".
            cv.put("unnecessary", truckInspection.isOkToDrive());
            cv.put("work_complete_date", truckInspection.getWorkCompleteDate());

            // fetch the signature files in the background when any signature URL is present
            if (!TextUtils.isEmpty(truckInspection.getMechanicSignatureUrl()) || !TextUtils.isEmpty(truckInspection.getDriverSignatureUrl())) {
              // The parsed inspection object itself is handed to the task, rather than only its
              // URLs.
              new PairedFileDownloadTask().executeOnExecutor(PairedFileDownloadTask.THREAD_POOL_EXECUTOR,
                  truckInspection);
            }

            values[i] = cv;
          }
        }
        // No insert happens for an empty array, and in that case no downloads have started either.
        if (values.length > 0) {
          ContentResolver resolver = ResolverHolder.getResolver();
          resolver.bulkInsert(TruckInspectionsTable.contentUri, values);
        }
      }
    }
  }

  private StatusLine statusLine;

  @Override
  public void accept(StatusLine s) {
    statusLine = s;
  }
}
