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
            // Route and driver ids are read when the thread runs, not when it was created.
            ApiClient.getRouteDriver(App.messageStore.getRouteId(), App.messageStore.getDriverId(), locationId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    final long locationId;
    final LocationSaveClickListener parent;
}
