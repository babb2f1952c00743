package com.dralerix.android.routewarrior.activities;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;

class LocationSyncThread extends Thread {
    LocationSyncThread(LocationSaveClickListener parent, long facilityId) {
        this.parent = parent;
        this.locationId = facilityId;
    }

    @Override
    public void run() {
        try {
            // The daily route record and route ids are read when the thread runs, not when it was created.
            ApiClient.updateDailyRouteRecord(App.messageStore.getDailyRouteRecordId(), App.messageStore.getRouteId(), locationId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    final long locationId;
    final LocationSaveClickListener parent;
}
