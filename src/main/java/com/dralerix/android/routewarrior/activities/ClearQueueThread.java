/*
 * Runs on its own thread, started by SyncDataTask.syncData. It empties the table behind
 * MechanicsTable.contentUri, then calls ApiClient.getMechanics, printing any exception from that
 * call.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.ContentResolver;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.content.MechanicsTable;

class ClearQueueThread extends Thread {
    final SyncDataTask parent;
    final ContentResolver resolver;

    ClearQueueThread(SyncDataTask parent, ContentResolver resolver) {
        this.parent = parent;
        this.resolver = resolver;
    }

    @Override
    public void run() {
        // Outside the try, so a failure here propagates out of run and the ApiClient call is
        // skipped.
        resolver.delete(MechanicsTable.contentUri, null, null);
        try {
            ApiClient.getMechanics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
