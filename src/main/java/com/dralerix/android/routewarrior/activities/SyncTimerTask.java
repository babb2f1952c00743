package com.dralerix.android.routewarrior.activities;

import com.dralerix.android.routewarrior.App;

import java.util.TimerTask;

/**
 * A timer job that, when the network is up, starts truck marker load tasks for the activity.
 * Nothing is loaded when offline.
 */
class SyncTimerTask extends TimerTask {
	final ServiceHistoryActivity activity;
	SyncTimerTask(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		if(App.updateNetworkState(activity)) {
			// Starts one load task per driver id. With no id list, or an empty one, it runs a
			// single task with no argument.
			if(activity.driverIds != null && activity.driverIds.size() > 0) {
				for(String driverId : activity.driverIds) {
					new TruckMarkerLoadTask(activity).execute(driverId);
				}
			}else {
				new TruckMarkerLoadTask(activity).execute();
			}
		}
	}
}
