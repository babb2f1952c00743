/*
 * Represents a finished truck inspection that is stored in the inspections table and also sent as
 * a request to truckinspection whose body comes from build(). save writes the row. Only when it
 * inserts a new row does it enqueue the request and an upload for each signature that is a local
 * file. findLatest returns today's newest inspection of a type for a truck. reload and
 * loadFromCursor refill all fields from a row, and InspectionDraft.submit creates these by copying
 * a draft and calling save.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Calendar;
import java.util.UUID;

import lombok.SneakyThrows;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.FileUpload;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.api.model.UploadKind;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.TruckInspectionsTable;

public class TruckInspection extends BaseRequest {

    protected boolean corrected;
    /**
     * Epoch milliseconds, stored in the date column that findLatest filters and sorts on.
     */
    protected long timestamp;
    protected String driverName;
    protected String driverSignatureUrl;
    /**
     * UUID sent as uuid in the JSON; empty until save generates one.
     */
    protected String inspectionId;
    protected int inspectionType;
    protected String mechanicId;
    protected String mechanicSignatureUrl;
    protected String mileage;
    protected String remarks;
    protected boolean safe;
    protected long startDate;
    protected String trailerDefectIds;
    protected String trailerId;
    protected String truckDefectIds;
    protected String truckId;
    protected boolean okToDrive;
    protected long workCompleteDate;

    private long rowId;

    /**
     * method and path are set only by save when it inserts a row.
     */
    public TruckInspection() {

    }

    public static TruckInspection findLatest(String truckId, int inspectionType) {
        TruckInspection ti = null;
        Cursor c = null;
        ContentResolver cr = ResolverHolder.getResolver();
        // start of the current day: local midnight, as epoch ms like the stored dates
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        // At 14:35:12.250 local time, date becomes 00:00:00.000 of the same day; rows need a date
        // strictly greater, so one stamped exactly at midnight is not found.
        long date = cal.getTimeInMillis();
        c = cr.query(TruckInspectionsTable.contentUri, 
                null,
                "truck_id = ? AND inspection_type = ? AND date > ?",
                new String[] { truckId, String.valueOf(inspectionType), String.valueOf(date) },
                "date DESC LIMIT 1");
        if(c != null) {
            if(c.moveToFirst()) {
                ti = new TruckInspection();
                ti.loadFromCursor(c);
            }
            c.close();
        }
        // null when no inspection of that type exists for the truck today or the query gives no
        // cursor.
        return ti;
    }

    public void reload() {
        // Both ids are bound in the OR query; a missing one binds as "0" or "null", and the first
        // matching row is loaded.
        if(rowId <= 0 && TextUtils.isEmpty(inspectionId))
            return;
        Cursor c = ResolverHolder.getResolver().query(
                TruckInspectionsTable.contentUri,
                null,
                "_id = ? OR inspection_id = ?",
                new String[] { String.valueOf(rowId), String.valueOf(inspectionId) },
                null);
        if(c != null) {
            if(c.moveToFirst()) {
                loadFromCursor(c);
            }
            c.close();
        }
    }

    public void loadFromCursor(Cursor c) {
        corrected = c.getInt(c.getColumnIndex("corrected")) == 1;
        timestamp = c.getLong(c.getColumnIndex("date"));
        driverName = c.getString(c.getColumnIndex("driver_name"));
        driverSignatureUrl = c.getString(c.getColumnIndex("driver_signature_url"));
        rowId = c.getLong(c.getColumnIndex("_id"));
        inspectionId = c.getString(c.getColumnIndex("inspection_id"));
        mechanicId = c.getString(c.getColumnIndex("mechanic_id"));
        mechanicSignatureUrl = c.getString(c.getColumnIndex("mechanic_signature_url"));
        mileage = c.getString(c.getColumnIndex("mileage"));
        remarks = c.getString(c.getColumnIndex("remarks"));
        safe = c.getInt(c.getColumnIndex("safe")) == 1;
        startDate = c.getLong(c.getColumnIndex("start_date"));
        trailerDefectIds = c.getString(c.getColumnIndex("trailer_defect_ids"));
        trailerId = c.getString(c.getColumnIndex("trailer_id"));
        truckDefectIds = c.getString(c.getColumnIndex("truck_defect_ids"));
        truckId = c.getString(c.getColumnIndex("truck_id"));
        inspectionType = c.getInt(c.getColumnIndex("inspection_type"));
        okToDrive = c.getInt(c.getColumnIndex("unnecessary")) == 1;
        workCompleteDate = c.getLong(c.getColumnIndex("work_complete_date"));
    }

    public long getTimestamp() { return timestamp; }

    public String getDriverName() { return driverName; }
    public String getDriverSignatureUrl() { return driverSignatureUrl; }
    public long getRowId() { return rowId; }
    public String getInspectionId() { return inspectionId; }
    public int getInspectionType() { return inspectionType; }
    public String getMechanicId() { return mechanicId; }
    public String getMechanicSignatureUrl() { return mechanicSignatureUrl; }
    public String getMileage() { return mileage; }
    public String getRemarks() { return remarks; }
    public long getStartDate() { return startDate; }
    public String getTrailerDefectIds() { return trailerDefectIds; }
    public String getTrailerId() { return trailerId; }
    public String getTruckDefectIds() { return truckDefectIds; }
    public String getTruckId() { return truckId; }
    public long getWorkCompleteDate() { return workCompleteDate; }
    public boolean isCorrected() { return corrected; }
    public boolean isSafe() { return safe; }
    public boolean isOkToDrive() { return okToDrive; }

    public void setDriverSignatureUrl(String driverSignatureUrl) { this.driverSignatureUrl = driverSignatureUrl; }
    public void setInspectionId(String inspectionId) { this.inspectionId = inspectionId; }
    public void setMechanicSignatureUrl(String mechanicSignatureUrl) { this.mechanicSignatureUrl = mechanicSignatureUrl; }

    public void save(boolean notify) {
        ContentValues cv = new ContentValues();
        cv.put("corrected", corrected);
        cv.put("date", timestamp);
        cv.put("driver_name", driverName);
        cv.put("driver_signature_url", driverSignatureUrl);
        cv.put("mechanic_id", mechanicId);
        cv.put("mechanic_signature_url", mechanicSignatureUrl);
        cv.put("mileage", mileage);
        cv.put("remarks", remarks);
        cv.put("safe", safe);
        cv.put("start_date", startDate);
        cv.put("trailer_defect_ids", trailerDefectIds);
        cv.put("trailer_id", trailerId);
        cv.put("truck_defect_ids", truckDefectIds);
        cv.put("truck_id", truckId);
        cv.put("inspection_type", inspectionType);
        cv.put("unnecessary", okToDrive);
        cv.put("work_complete_date", workCompleteDate);
        // The UUID is made once and kept, so later saves of this object reuse it; on update it is
        // among the values only when just generated.
        if(TextUtils.isEmpty(inspectionId)) {
            inspectionId = UUID.randomUUID().toString();
            cv.put("inspection_id", inspectionId);
        }
        ContentResolver cr = ResolverHolder.getResolver();
        int count = 0;
        // An update returning 0, for a new object or a missing row, falls through to insert.
        if(rowId > 0)
            count = cr.update(
                    Uri.withAppendedPath(TruckInspectionsTable.contentUri, String.valueOf(rowId)),
                    cv, 
                    null,
                    null);
        if(count == 0) {
            // Put again so an inspection that already had an id still stores it on insert.
            cv.put("inspection_id", inspectionId);
            Uri ret = cr.insert(TruckInspectionsTable.contentUri, cv);
            if(ret != null) {
                rowId = Long.parseLong(ret.getLastPathSegment());
                // The request is enqueued only on insert; later updates to an existing row are
                // stored locally but not enqueued here.
                method = HttpMethod.POST;
                path = "truckinspection";
                enqueue();
                

                // Only signature URLs with a file scheme whose file still exists get an upload;
                // URLs with other schemes are left unchanged.
                if(!TextUtils.isEmpty(driverSignatureUrl)) {
                    Uri u = Uri.parse(driverSignatureUrl);
                    if("file".equalsIgnoreCase(u.getScheme())) {
                        File f = new File(u.getPath());
                        if(f.exists()) {
                            FileUpload fu = new FileUpload(this, UploadKind.DRIVER);
                            fu.setFilename(f.getPath());
                            fu.enqueue();
                        }
                    }
                }

                if(!TextUtils.isEmpty(mechanicSignatureUrl)) {
                    Uri u = Uri.parse(mechanicSignatureUrl);
                    if("file".equalsIgnoreCase(u.getScheme())) {
                        File f = new File(u.getPath());
                        if(f.exists()) {
                            FileUpload fu = new FileUpload(this, UploadKind.MECHANIC);
                            fu.setFilename(f.getPath());
                            fu.enqueue();
                        }
                    }
                }

            }
        }
        // Notifies whenever notify is true, whether or not a row was written.
        if(notify) {
            cr.notifyChange(TruckInspectionsTable.contentUri, null);
        }
    }

    /**
     * Booleans go out as 1 or 0, and workCompleteDate only when positive. driverName and the
     * signature URLs are not in the body, and null values such as an unset mechanicId are dropped,
     * since JSONObject.put removes the key for null.
     */
    @Override
    @SneakyThrows
    public JSONObject build() {
        JSONObject jo = new JSONObject();
        jo.put("defectsCorrected", corrected ? 1 : 0);
        jo.put("uuid", inspectionId);
        jo.put("inspectiontype", inspectionType);
        jo.put("mechanicId", mechanicId);
        jo.put("mileage", mileage);
        jo.put("remarks", remarks);
        jo.put("issafe", safe ? 1 : 0);
        jo.put("startDate", startDate);
        jo.put("timestamp", timestamp);
        jo.put("trailerDefectiveIdList", trailerDefectIds);
        jo.put("trailerId", trailerId);
        jo.put("defectiveIdList", truckDefectIds);
        jo.put("truckId", truckId);
        jo.put("defectsExistButOKToDrive", okToDrive ? 1 : 0);
        if (workCompleteDate > 0) {
            jo.put("workCompleteDate", workCompleteDate);
        }
        return jo;
    }

}
