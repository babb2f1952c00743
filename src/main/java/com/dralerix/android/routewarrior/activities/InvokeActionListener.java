/*
 * Dialog button handler that asks the service history activity to reset its current record,
 * whichever button was pressed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class InvokeActionListener implements android.content.DialogInterface.OnClickListener {

	final ServiceHistoryActivity activity;
	
	InvokeActionListener(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		activity.resetCurrentRecord();
	}
}
