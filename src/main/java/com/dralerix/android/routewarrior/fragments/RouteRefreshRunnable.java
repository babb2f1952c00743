/*
 * Restarts loader 0 of the route summaries on the UI thread, where RouteRefreshTask posts it.
 */
package com.dralerix.android.routewarrior.fragments;

class RouteRefreshRunnable implements Runnable {
	final RouteRefreshTask task;

	RouteRefreshRunnable(RouteRefreshTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.fragment.getLoaderManager().restartLoader(0, null, task.fragment);
	}
}
