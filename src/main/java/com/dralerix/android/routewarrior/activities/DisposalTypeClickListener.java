package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

/**
 * Stores the picked facility index on the activity, and enables OK when it differs from the
 * earlier choice.
 */
class DisposalTypeClickListener extends ChoiceClickListener {
	
	final DisposalEntryActivity activity;

	DisposalTypeClickListener(DisposalEntryActivity activity) {
		
		this.activity = activity;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		super.onClick(dialog, which);
		activity.selectedFacility = which;
	}
}
