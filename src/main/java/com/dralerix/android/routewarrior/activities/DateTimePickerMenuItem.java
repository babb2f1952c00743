/*
 * A completion step for the record's completion time. setDone opens the completion time picker,
 * numbered by the step's one-based position in completionSteps.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class DateTimePickerMenuItem extends CompletionItem {
	final ServiceHistoryActivity activity;
	
	DateTimePickerMenuItem(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean isDone() {
		// A completion time of 0 or less counts as not set.
		return activity.serviceRecord.getCompletionTime() > 0;
	}

	@Override
	public void setDone(boolean done) {
		activity.showCompletionTimePickerDialog(getTitle(), activity.completionSteps.indexOf(this) + 1);
	}

	@Override
	public boolean isRequired() {
		// ReceiptDateMenuItem checks the same tag, so a visible start-time picker also makes this
		// step report required.
		Fragment fragment = activity.getFragmentManager().findFragmentByTag("DateTimePickerDialogFragment");
		boolean result = fragment != null && fragment.isVisible();
		return result;
	}
}
