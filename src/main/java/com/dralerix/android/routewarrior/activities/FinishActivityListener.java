/*
 * A dialog button listener that finishes the RouteSummariesActivity. The which argument is
 * ignored, so any button closes the screen.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {
	final RouteSummariesActivity activity;
	FinishActivityListener(RouteSummariesActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
