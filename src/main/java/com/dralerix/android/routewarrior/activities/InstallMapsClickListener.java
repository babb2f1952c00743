package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of the maps app, so that the navigation hand-off can work once it is
 * installed.
 */
class InstallMapsClickListener implements DialogInterface.OnClickListener {
	final ServiceHistoryActivity activity;
	InstallMapsClickListener(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.google.android.apps.maps")));
	}
}
