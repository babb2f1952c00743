/*
 * On any button, asks the ServiceHistoryActivity to launch the camera with 10003.
 * ServiceHistoryActionListener uses 10005 instead.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class ServiceHistoryDialogListener implements DialogInterface.OnClickListener {
	final ServiceHistoryActivity activity;
	ServiceHistoryDialogListener(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.launchCamera(10003);
	}
}
