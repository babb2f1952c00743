/*
 * Keeps an in-progress truck inspection as one row per inspection type in the working inspections
 * table, so form edits persist until submitted. findOrCreate loads the first row of the given
 * type, or builds a new draft from the saved session, truck and trailer and stores it at once.
 * Every setter writes the whole row and notifies observers. submit copies the fields into a new
 * TruckInspection and saves that, leaving the draft row in place. okToDrive is kept in the column
 * named unnecessary, here and in TruckInspection.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.WorkingTruckInspectionsTable;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.storage.TrailerInfo;
import com.dralerix.android.routewarrior.storage.TruckInfo;

public class InspectionDraft {
    protected boolean corrected;
    protected String driverName;
    protected String driverSignatureUrl;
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
    /**
     * The draft's key: findOrCreate looks drafts up by it and delete removes by it.
     */
    protected int inspectionType;
    protected boolean okToDrive;
    protected long workCompleteDate;

    /**
     * Zero means not yet stored; save updates by it when positive and inserts otherwise.
     */
    private long rowId;

    public static InspectionDraft findOrCreate(int inspectionType) {
        InspectionDraft id = null;
        Cursor c = ResolverHolder.getResolver().query(WorkingTruckInspectionsTable.contentUri,
                null,
                "inspection_type = ?",
                new String[] { String.valueOf(inspectionType) },
                null);
        // A null cursor is treated like no row, which leads to creating a fresh draft.
        if(c != null) {
            if(c.moveToFirst()) {
                id = new InspectionDraft();
                id.loadFromCursor(c);
            }
            c.close();
        }
        if(id == null) {
            // no stored draft yet: start one from the current session, truck and trailer
            SessionState ss = SessionState.loadSession(App.prefs);
            TruckInfo ti = TruckInfo.loadTruck(App.prefs);
            TrailerInfo tri = TrailerInfo.loadTrailer(App.prefs);
            id = new InspectionDraft();
            if(ss != null) {
                // Trimmed so an empty part leaves no stray space: first "Ann" and last "" gives
                // "Ann".
                id.driverName = (ss.getFirstname() + " " + ss.getLastname()).trim();
            }
            if(ti != null) {
                id.truckId = ti.getTruckId();
            }
            if(tri != null) {
                id.trailerId = tri.getTrailerId();
            }
            id.inspectionType = inspectionType;
            // Saving now gives the draft a rowId and notifies observers, so the next findOrCreate
            // for this type finds this row.
            id.save(true);
        }
        return id;
    }

    public void delete(boolean notify) {
        // Does nothing for a draft never stored. The delete matches inspection_type, not rowId, so
        // every draft row of this type is removed.
        if(rowId > 0) {
            ContentResolver cr = ResolverHolder.getResolver();
            int deleted = cr.delete(WorkingTruckInspectionsTable.contentUri,
                    "inspection_type = ?",
                    new String[] { String.valueOf(inspectionType) });
            // Cleared so a later save on this object goes straight to insert.
            rowId = 0;
            if(notify && deleted > 0) {
                cr.notifyChange(WorkingTruckInspectionsTable.contentUri, null);
            }
        }
    }

    public void loadFromCursor(Cursor c) {
        // Booleans are stored as integers and read back as true only for 1.
        corrected = c.getInt(c.getColumnIndex("corrected")) == 1;
        driverName = c.getString(c.getColumnIndex("driver_name"));
        driverSignatureUrl = c.getString(c.getColumnIndex("driver_signature_url"));
        rowId = c.getLong(c.getColumnIndex("_id"));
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


    public String getDriverSignatureUrl() { return driverSignatureUrl; }
    public String getMechanicId() { return mechanicId; }
    public String getMechanicSignatureUrl() { return mechanicSignatureUrl; }
    public String getMileage() { return mileage; }
    public String getRemarks() { return remarks; }
    public long getStartDate() { return startDate; }
    public long getWorkCompleteDate() { return workCompleteDate; }
    public boolean isCorrected() { return corrected; }
    public boolean isSafe() { return safe; }
    public boolean isOkToDrive() { return okToDrive; }

    public void submit() {
        // A fresh TruckInspection has no rowId or inspectionId, so its save inserts a new row,
        // generates a UUID and enqueues the request plus any local signature files. Its timestamp
        // is the moment of submit, not startDate.
        TruckInspection ti = new TruckInspection();
        ti.corrected = corrected;
        ti.timestamp = System.currentTimeMillis();
        ti.driverName = driverName;
        ti.driverSignatureUrl = driverSignatureUrl;
        ti.inspectionType = inspectionType;
        ti.mechanicId = mechanicId;
        ti.mechanicSignatureUrl = mechanicSignatureUrl;
        ti.mileage = mileage;
        ti.remarks = remarks;
        ti.safe = safe;
        ti.startDate = startDate;
        ti.trailerDefectIds = trailerDefectIds;
        ti.trailerId = trailerId;
        ti.truckDefectIds = truckDefectIds;
        ti.truckId = truckId;
        ti.okToDrive = okToDrive;
        ti.workCompleteDate = workCompleteDate;
        ti.save(true);
    }

    /**
     * Each setter saves at once with notify, so n setter calls mean n full-row writes and n change
     * notifications.
     */
    public void setCorrected(boolean corrected) { this.corrected = corrected; save(true); }
    public void setDriverSignatureUrl(String driverSignatureUrl) { this.driverSignatureUrl = driverSignatureUrl; save(true); }
    public void setMechanicId(String mechanicId) { this.mechanicId = mechanicId; save(true); }
    public void setMechanicSignatureUrl(String mechanicSignatureUrl) { this.mechanicSignatureUrl = mechanicSignatureUrl; save(true); }
    public void setMileage(String mileage) { this.mileage = mileage; save(true); }
    public void setRemarks(String remarks) { this.remarks = remarks; save(true); }
    public void setSafe(boolean safe) { this.safe = safe; save(true); }
    public void setStartDate(long startDate) { this.startDate = startDate; save(true); }
    public void setTrailerDefectIds(String trailerDefectIds) { this.trailerDefectIds = trailerDefectIds; save(true); }
    public void setTrailerId(String trailerId) { this.trailerId = trailerId; save(true); }
    public void setTruckDefectIds(String truckDefectIds) { this.truckDefectIds = truckDefectIds; save(true); }
    public void setTruckId(String truckId) { this.truckId = truckId; save(true); }
    public void setOkToDrive(boolean okToDrive) { this.okToDrive = okToDrive; save(true); }
    public void setWorkCompleteDate(long workCompleteDate) { this.workCompleteDate = workCompleteDate; save(true); }

    public void save(boolean notify) {
        ContentValues cv = new ContentValues();
        cv.put("corrected", corrected);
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
        ContentResolver cr = ResolverHolder.getResolver();
        int count = 0;
        // The update targets the row Uri with the id appended, with no selection.
        if(rowId > 0)
            count = cr.update(
                    Uri.withAppendedPath(WorkingTruckInspectionsTable.contentUri, String.valueOf(rowId)),
                    cv, 
                    null,
                    null);
        // Zero rows updated covers both a new draft and a row removed elsewhere; either way the
        // draft is inserted again, and rowId changes only if insert returns a Uri.
        if(count == 0) {
            Uri ret = cr.insert(WorkingTruckInspectionsTable.contentUri, cv);
            if(ret != null) {
                rowId = Long.parseLong(ret.getLastPathSegment());
            }
        }
        // Observers are notified whenever notify is true, even if nothing was written.
        if(notify) {
            cr.notifyChange(WorkingTruckInspectionsTable.contentUri, null);
        }
    }


}
