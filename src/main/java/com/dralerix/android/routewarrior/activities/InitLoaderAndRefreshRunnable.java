package com.dralerix.android.routewarrior.activities;

import android.view.View;

import com.dralerix.android.routewarrior.fragments.RouteSummariesFragment;

import java.util.Calendar;

class InitLoaderAndRefreshRunnable implements Runnable {
	final ServiceHistoryActivity activity;
	final long time;
	InitLoaderAndRefreshRunnable(ServiceHistoryActivity activity, long time) {
		super();
		this.activity = activity;
		this.time = time;
	}
	@Override
	public void run() {
		// Loader 0 starts only while tabs are shown. initLoader reuses an existing loader with
		// that id.
		if(!activity.tabsHidden) {
			activity.getLoaderManager().initLoader(0, null, activity);
		}
		if(activity.isDispatchMode) {
			// The left pane stays visible while reassigning. Otherwise it is hidden.
			if(!RouteSummariesFragment.reassigning) {
				activity.leftPane.setVisibility(View.GONE);
			}
			activity.invalidateOptionsMenu();
			// Builds midnight today in local time. A work date of today (a route's own work date is
			// that midnight) or later starts the refresh timer. An earlier one does not.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			long today = cal.getTimeInMillis();
			if(time >= today) {
				activity.startRefreshTimer();
			}
			if(RouteSummariesFragment.reassigning) {
				activity.tabStrip.setVisibility(View.GONE);
			}
		}
	}
}
