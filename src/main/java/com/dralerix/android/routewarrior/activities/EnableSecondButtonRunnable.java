/*
 * Re-enables the activity's completedButton when run. It touches a view, so it must run on the UI
 * thread.
 */
package com.dralerix.android.routewarrior.activities;

class EnableSecondButtonRunnable implements Runnable {
	final ServiceHistoryActivity activity;
	EnableSecondButtonRunnable(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.completedButton.setEnabled(true);
	}
}
