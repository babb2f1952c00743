package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

/**
 * On any button, clears the activity's stepsInProgress and printPending flags. Clearing
 * stepsInProgress also makes CustomerReceiptMenuItem report not done.
 */
class ServiceHistoryResetListener implements DialogInterface.OnClickListener {
	final ServiceHistoryActivity activity;
	ServiceHistoryResetListener(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.stepsInProgress = false;
		activity.printPending = false;
	}
}
