/*
 * When the dialog appears, disables its OK button and hands that button and the activity's current
 * route index to the choice listener, so the listener can turn OK back on once a different row is
 * picked.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class ButtonEnableOnShowListener2 implements DialogInterface.OnShowListener {
	
	final ServiceHistoryActivity activity;
	final AlertDialog dialog;
	final ChoiceClickListener listener;
	
	ButtonEnableOnShowListener2(ServiceHistoryActivity activity, AlertDialog dialog, ChoiceClickListener listener) {
		
		this.activity = activity;
		this.dialog = dialog;
		this.listener = listener;
	}
	
	
	@Override
	public void onShow(DialogInterface dialogInterface) {
		
		// The button lookup runs in onShow because an AlertDialog returns no buttons until it has
		// been shown.
		Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		button.setEnabled(false);
		listener.setButton(button);
		listener.setSelected(activity.selectedRouteIndex);
	}
}
