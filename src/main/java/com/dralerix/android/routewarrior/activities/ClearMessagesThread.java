/*
 * Runs on its own thread, started by SyncDataTask.syncData. It empties the table behind
 * InspectionPointsTable.contentUri, then calls ApiClient.getTruckInspectionPoint with null
 * arguments.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.ContentResolver;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.content.InspectionPointsTable;

class ClearMessagesThread extends Thread {
    final SyncDataTask parent;
    final ContentResolver resolver;

    ClearMessagesThread(SyncDataTask parent, ContentResolver resolver) {
        this.parent = parent;
        this.resolver = resolver;
    }

    @Override
    public void run() {
        // The delete is outside the try, so an exception here ends the thread before the ApiClient
        // call runs.
        resolver.delete(InspectionPointsTable.contentUri, null, null);
        try {
            ApiClient.getTruckInspectionPoint(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
