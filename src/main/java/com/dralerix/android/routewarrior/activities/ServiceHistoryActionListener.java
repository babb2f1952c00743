/*
 * On any button, asks the ServiceHistoryActivity to launch the camera with 10005.
 * ServiceHistoryDialogListener passes 10003 instead, which keeps the two flows apart.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class ServiceHistoryActionListener implements DialogInterface.OnClickListener {
	final ServiceHistoryActivity activity;
	ServiceHistoryActionListener(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.launchCamera(10005);
	}
}
