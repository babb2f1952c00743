package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.storage.SessionState;

/**
 * On any button, reloads the session state from App.prefs. If the session is set to skip service
 * item quantity, it opens the skipped-quantity dialog. Otherwise it opens the skip-reason dialog.
 */
class ServiceHistoryPostPaymentListener implements DialogInterface.OnClickListener {
	final ServiceHistoryActivity activity;
	ServiceHistoryPostPaymentListener(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		SessionState sessionState = SessionState.loadSession(App.prefs);
		if(sessionState.getSkipServiceItemQuantity()) {
			activity.showSkippedQuantityDialog();
		} else {
			activity.showSkipReasonDialog();
		}
	}
}
