/*
 * Runs on its own thread, started by SyncDataTask.syncData. It empties the table behind
 * TrucksTable.contentUri, then calls ApiClient.getTruck with a null argument.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.ContentResolver;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.content.TrucksTable;

class ClearStopsThread extends Thread {
    final SyncDataTask parent;
    final ContentResolver resolver;

    ClearStopsThread(SyncDataTask parent, ContentResolver resolver) {
        this.parent = parent;
        this.resolver = resolver;
    }

    @Override
    public void run() {
        // Outside the try, so a failure here propagates out of run and the ApiClient call is
        // skipped.
        resolver.delete(TrucksTable.contentUri, null, null);
        try {
            ApiClient.getTruck(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
