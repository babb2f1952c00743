/*
 * Dialog button handler that forwards the click to the activity's completed button, so that
 * button's own click handler runs.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class PerformClickListener implements android.content.DialogInterface.OnClickListener {

	final ServiceHistoryActivity activity;
	
	PerformClickListener(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		activity.completedButton.performClick();
	}
}
