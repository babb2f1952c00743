/*
 * Timer callback that, when App.updateNetworkState returns true, posts the loader restart to the
 * list view so it runs on the UI thread.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.App;

import java.util.TimerTask;

class RouteRefreshTask extends TimerTask {
	final RouteSummariesFragment fragment;

	RouteRefreshTask(RouteSummariesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if( App.updateNetworkState(fragment.getActivity()) ) {
			fragment.listView.post(new RouteRefreshRunnable( this ));
		}		
	}
}
