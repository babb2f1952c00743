/*
 * Route choice handler that stores the clicked row as selectedRouteIndex and enables the stored
 * button only when that row differs from the listener's selected value; picking the starting route
 * again disables it.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class SelectionClickListener extends ChoiceClickListener {
	
	final ServiceHistoryActivity activity;

	SelectionClickListener(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		super.onClick(dialog, which);
		activity.selectedRouteIndex = which;
		getButton().setEnabled(activity.selectedRouteIndex != getSelected());
	}
}
