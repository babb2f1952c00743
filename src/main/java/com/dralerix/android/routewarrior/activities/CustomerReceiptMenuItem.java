/*
 * A completion step for the customer receipt. setDone opens the receipt dialog with a one-based
 * step number, and isRequired tracks whether the CustomerReceiptDialogFragment is visible.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class CustomerReceiptMenuItem extends CompletionItem {

	final ServiceHistoryActivity activity;
	
	CustomerReceiptMenuItem(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean isDone() {
		// The done state mirrors the activity's stepsInProgress flag. ServiceHistoryResetListener
		// clears that flag, which turns this step back to not done.
		return activity.stepsInProgress;
	}

	@Override
	public void setDone(boolean done) {
		activity.showCustomerReceiptDialog(getTitle(), activity.completionSteps.indexOf(this) + 1);
	}

	@Override
	public boolean isRequired() {
		Fragment fragment = activity.getFragmentManager().findFragmentByTag("CustomerReceiptDialogFragment");
		boolean result = fragment != null && fragment.isVisible();
		return result;
	}

}
