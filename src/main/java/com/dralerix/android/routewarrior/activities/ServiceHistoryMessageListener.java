package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

/**
 * On any button, passes the stored message text to the activity's picture notes dialog.
 */
class ServiceHistoryMessageListener implements DialogInterface.OnClickListener {
	final ServiceHistoryActivity activity;
	final String message;
	ServiceHistoryMessageListener(ServiceHistoryActivity activity, String message) {
		super();
		this.activity = activity;
		this.message = message;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showPictureNotesDialog(message);
	}
}
