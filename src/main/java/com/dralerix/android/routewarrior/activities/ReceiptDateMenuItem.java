package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

/**
 * Completion step for the service start time.
 */
class ReceiptDateMenuItem extends CompletionItem {
	final ServiceHistoryActivity activity;
	
	ReceiptDateMenuItem(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean isDone() {
		// Done once a start time above zero is set.
		return activity.serviceRecord.getStartTime() > 0;
	}

	@Override
	public void setDone(boolean done) {
		activity.showStartTimePickerDialog(getTitle(), activity.completionSteps.indexOf(this) + 1);
	}

	@Override
	public boolean isRequired() {
		// Uses the same tag as the end-time step, so either picker being visible makes both steps
		// required.
		Fragment fragment = activity.getFragmentManager().findFragmentByTag("DateTimePickerDialogFragment");
		boolean result = fragment != null && fragment.isVisible();
		return result;
	}
}
