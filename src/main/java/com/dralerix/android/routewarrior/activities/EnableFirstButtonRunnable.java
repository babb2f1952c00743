/*
 * Re-enables the activity's pendingButton when run. It touches a view, so it must run on the UI
 * thread.
 */
package com.dralerix.android.routewarrior.activities;

class EnableFirstButtonRunnable implements Runnable {
	final ServiceHistoryActivity activity;
	EnableFirstButtonRunnable(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.pendingButton.setEnabled(true);
	}
}
