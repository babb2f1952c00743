/*
 * Applies a truck picked from a cursor-backed dialog. The row at the activity's selectedTruck
 * becomes a saved TruckInfo, the trailer is cleared, and the buttons and post-trip fragments are
 * updated. Both inspection drafts then take the new truck with no trailer, and every inspection
 * point's four flags are reset. Finally history is loaded by an InspectionHistoryTask, or stored
 * history is deleted and today's status refreshed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.model.InspectionDraft;
import com.dralerix.android.routewarrior.content.InspectionPointsTable;
import com.dralerix.android.routewarrior.content.TruckInspectionsTable;
import com.dralerix.android.routewarrior.storage.TrailerInfo;
import com.dralerix.android.routewarrior.storage.TruckInfo;

class TruckSelectListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        // valid index, this is the truck selected
        cursor.moveToPosition(activity.selectedTruck);

        // Fill in the truck record from this cursor
        activity.truck = new TruckInfo();
        // selectedTruck must be a position the cursor holds; the column names must match the query
        // behind the cursor.
        activity.truck.setTruckId(cursor.getString(cursor.getColumnIndex("truck_id")));
        activity.truck.setUomId(cursor.getLong(cursor.getColumnIndex("default_uom_id")));
        activity.truck.setMaxCapacity(cursor.getInt(cursor.getColumnIndex("max_capacity")));
        // enable_trailer is an int column; only the value 1 counts as true.
        activity.truck.setTrailerEnabled(cursor.getInt(cursor.getColumnIndex("enable_trailer")) == 1);
        // Closed once the four fields are read; nothing below uses the cursor.
        cursor.close();
                                   
        // update the selection button text
        activity.truckIdButton.setText(activity.truck.getTruckId());

        // The trailer choice is reset, and the trailer button is enabled only for trucks that
        // allow trailers.
        activity.trailerNumberButton.setText("Select...");
        activity.trailerNumberButton.setEnabled(activity.truck.getTrailerEnabled());

        // Save the new truck selection
        activity.truck.saveTruck(App.prefs);

        // Clear out any previously saved trailer
        TrailerInfo.clearTrailer(App.prefs);
        // Cleared in prefs and in the activity, so the nav check below sees no trailer.
        activity.trailer = null;

        activity.setTrailerVisible(false);
        // With trailer null, this enables navigation only when the truck has trailers disabled:
        // enable_trailer 1 leaves the buttons disabled, enable_trailer 0 enables them.
        activity.setNavButtonsEnabled(activity.truck != null && (!activity.truck.getTrailerEnabled() || activity.trailer != null));
        activity.refreshPostTripFragments();
        
        // Update any saved drafts so that they use this truck id
        InspectionDraft.findOrCreate(0).setTruckId(activity.truck.getTruckId());
        // Drafts 0 and 1 both get the new truck id and lose any trailer id, so neither keeps the
        // previous truck's trailer.
        InspectionDraft.findOrCreate(1).setTruckId(activity.truck.getTruckId());
        InspectionDraft.findOrCreate(0).setTrailerId(null);
        InspectionDraft.findOrCreate(1).setTrailerId(null);

        // hide all inspections after truck change
        ContentResolver cr = activity.getContentResolver();
        ContentValues values = new ContentValues();
        // With a null selection, every inspection-point row has all four pre- and post-route flags
        // set false.
        values.put("truck_postroute", false);
        values.put("truck_preroute", false);
        values.put("trailer_postroute", false);
        values.put("trailer_preroute", false);
        cr.update(InspectionPointsTable.contentUri, values, null, null);
        
        // Observers of the inspection-points URI are told to reload.
        cr.notifyChange(InspectionPointsTable.contentUri, null);

        // get the history for this truck
        if (activity.historyTask == null && App.updateNetworkState(activity)) {
            // Set before execute; the task clears historyTask in onCancelled and onPostExecute,
            // which allows a later load.
            activity.historyTask = new InspectionHistoryTask(activity);
            activity.historyTask.execute(new Void[0]);
        }
        else {
            // Reached when the network is down or a history task is already referenced; either way
            // stored history is deleted and today's status is recomputed from the empty table.
            Toast.makeText(activity, "No network, can't get inspection history", Toast.LENGTH_LONG).show();
            activity
                    .getContentResolver()
                        .delete(TruckInspectionsTable.contentUri,
                                null, null);
            activity.updateTodayStatus();
        }
    }

    TruckSelectListener(InspectionActivity activity, Cursor cursor){
        this.activity = activity;
        this.cursor = cursor;
    }

    private final InspectionActivity activity;
    private final Cursor cursor;
}
