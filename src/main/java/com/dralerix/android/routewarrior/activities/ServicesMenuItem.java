package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

/**
 * A completion step for services. It is done once the record has sync rows. Choosing it opens the
 * services dialog with a one-based step number. It is required while ServicesDialogFragment is
 * visible.
 */
class ServicesMenuItem extends CompletionItem {
	final ServiceHistoryActivity activity;
	
	ServicesMenuItem(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean isDone() {
		return activity.serviceRecord.hasRecordSyncRows();
	}

	@Override
	public void setDone(boolean done) {
		// The step number is indexOf plus one, so the first entry shows as step 1.
		activity.showServicesDialog(getTitle(), activity.completionSteps.indexOf(this) + 1);
	}

	@Override
	public boolean isRequired() {
		Fragment fragment = activity.getFragmentManager().findFragmentByTag("ServicesDialogFragment");
		boolean result = fragment != null && fragment.isVisible();
		return result;
	}
}
