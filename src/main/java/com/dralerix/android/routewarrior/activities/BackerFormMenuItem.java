package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;

import com.dralerix.android.routewarrior.model.Backer;
import com.dralerix.android.routewarrior.widgets.CompletionItem;

/**
 * A completion step for the backer form, read against the shared ServiceHistoryActivity state.
 * isDone compares the record's work order id with the backer's. setDone ignores its argument and
 * opens the backer form dialog. isRequired is true only while the fragment tagged
 * BackerFormDialogFragment is visible.
 */
class BackerFormMenuItem extends CompletionItem {
	final ServiceHistoryActivity activity;
	final Backer backer;
	
	BackerFormMenuItem(ServiceHistoryActivity activity, Backer backer) {
		super();
		this.activity = activity;
		this.backer = backer;
	}

	@Override
	public boolean isDone() {
		boolean result = activity.serviceRecord.getWorkOrderId() == backer.getWorkorderId();
		return result;
	}

	@Override
	public void setDone(boolean done) {
		// The step number is the item's list position plus one, so the third entry shows as step
		// 3. An item missing from completionSteps gets -1 + 1 = 0.
		activity.showBackerFormDialog(getTitle(), activity.completionSteps.indexOf(this) + 1);
	}

	@Override
	public boolean isRequired() {
		Fragment fragment = activity.getFragmentManager().findFragmentByTag("BackerFormDialogFragment");
		boolean result = fragment != null && fragment.isVisible();
		return result;
	}
}
