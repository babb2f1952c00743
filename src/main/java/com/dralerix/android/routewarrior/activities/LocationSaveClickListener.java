/*
 * Saves the facility picked in the facilities dialog. The cursor row at the designated facility
 * index supplies the location id and name, which are stored in the message store and preferences
 * before the cursor is closed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.database.Cursor;

import com.dralerix.android.routewarrior.App;

class LocationSaveClickListener implements DialogInterface.OnClickListener {
    LocationSaveClickListener(ServiceHistoryActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        cursor.moveToPosition(activity.designatedFacilityIndex);
        long id = cursor.getLong(cursor.getColumnIndex("location_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        App.messageStore.setDesignatedFacilityId(id);
        App.messageStore.setDesignatedFacilityName(name);
        App.messageStore.savePreferences(App.prefs);
        cursor.close();

        // The server is updated on a background thread, and only when the network check passes;
        // otherwise the choice stays local.
        if (App.updateNetworkState(activity)) {
            new LocationSyncThread(this, id).start();
        }
    }

    final ServiceHistoryActivity activity;
    final Cursor cursor;
}
