/*
 * Subtracts the number typed into the dialog from the service record's quantity, then moves on to
 * the skip-reason dialog.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

class QuantityAdjustListener implements android.content.DialogInterface.OnClickListener {

	final ServiceHistoryActivity activity;
	final EditText input;
	
	QuantityAdjustListener(ServiceHistoryActivity activity, EditText input) {
		
		this.activity = activity;
		this.input = input;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String text = input.getText().toString().trim();
		// Blank input leaves the quantity unchanged; e.g. quantity 10 with input 3 becomes 7. Text
		// that is not an integer makes parseInt throw, and the skip-reason dialog is then not
		// shown.
		if (!TextUtils.isEmpty(text)) {
			
			activity.serviceRecord.setQuantity(activity.serviceRecord.getQuantity() - Integer.parseInt(text));
		}
		
		activity.showSkipReasonDialog();
	}

}
