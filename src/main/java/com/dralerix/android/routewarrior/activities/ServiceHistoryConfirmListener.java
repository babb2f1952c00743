/*
 * On any button, asks the ServiceHistoryActivity to ensure a printer is connected. The which
 * argument is ignored, so every button does the same thing.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class ServiceHistoryConfirmListener implements DialogInterface.OnClickListener {
	final ServiceHistoryActivity activity;

	ServiceHistoryConfirmListener(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.ensurePrinterConnected();
	}
}
