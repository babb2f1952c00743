/*
 * Completion step that counts as done once the service record has a non-empty driver signature
 * URL. Setting it opens the driver signature dialog with this step's title and its 1-based
 * position among the activity's completion steps. It reports required only while the receipt
 * signature dialog fragment is visible.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class ReceiptSignatureItem extends CompletionItem {
	
	final ServiceHistoryActivity activity;
	
	ReceiptSignatureItem(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public boolean isDone() {
		
		return !TextUtils.isEmpty(activity.serviceRecord.getDriverSignatureUrl());
	}
	
	@Override
	public void setDone(boolean isDone) {
		
		activity.showDriverSignatureDialog(getTitle(), activity.completionSteps.indexOf(this) + 1);
	}
	
	@Override
	public boolean isRequired() {
		
		Fragment fragment = activity.getFragmentManager().findFragmentByTag(
				"ReceiptSignatureDialogFragment");
		if (fragment != null && fragment.isVisible()) {
			
			return true;
		}
		
		return false;
	}
}
