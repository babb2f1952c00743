/*
 * Completion step backed by the activity's service record: it is done when the record is marked
 * pay-on-site, and it reports required only while the pay-on-site dialog fragment is visible.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class PayOnSiteItem extends CompletionItem {
	
	final ServiceHistoryActivity activity;
	
	PayOnSiteItem(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}

	
	@Override
	public boolean isDone() {
		
		return activity.serviceRecord.isPayOnSite();
	}
	
	
	@Override
	public void setDone(boolean isDone) {
		
		// The isDone argument is ignored and the dialog is opened instead; indexOf plus one gives
		// the 1-based step number, e.g. the third step shows as 3.
		activity.showPayOnSiteDialog(getTitle(), activity.completionSteps.indexOf(this) + 1);
	}
	
	
	@Override
	public boolean isRequired() {
		
		Fragment fragment = activity.getFragmentManager().findFragmentByTag(
				"PayOnSiteDialogFragment");
		if (fragment != null && fragment.isVisible()) {
			
			return true;
		}
		
		return false;
	}
}
