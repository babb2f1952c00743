package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

/**
 * A completion step for the survey. It is done once the record has attachment rows. Choosing it
 * opens the survey dialog, numbered by its one-based position in completionSteps. It is required
 * while SurveyDialogFragment is visible.
 */
class SurveyMenuItem extends CompletionItem {
	final ServiceHistoryActivity activity;
	
	SurveyMenuItem(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean isDone() {
		return activity.serviceRecord.hasRecordAttachmentRows();
	}

	@Override
	public void setDone(boolean done) {
		activity.showSurveyDialog(getTitle(), activity.completionSteps.indexOf(this) + 1);
	}

	@Override
	public boolean isRequired() {
		Fragment fragment = activity.getFragmentManager().findFragmentByTag("SurveyDialogFragment");
		boolean result = fragment != null && fragment.isVisible();
		return result;
	}
}
