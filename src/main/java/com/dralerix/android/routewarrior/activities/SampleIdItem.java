/*
 * Completion step that is done when the service record has a non-empty sample id. Setting it opens
 * the sample id dialog with this step's title and 1-based position in the activity's completion
 * steps. It reports required only while the sample id dialog fragment is visible.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class SampleIdItem extends CompletionItem {
	
	final ServiceHistoryActivity activity;

	SampleIdItem(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}

	
	@Override
	public boolean isDone() {
		
		return !TextUtils.isEmpty(activity.serviceRecord.getSampleId());
	}
	
	
	@Override
	public void setDone(boolean isDone) {
		
		activity.showSampleIdDialog(getTitle(), activity.completionSteps.indexOf(this) + 1);
	}
	
	
	@Override
	public boolean isRequired() {
		
		Fragment fragment = activity.getFragmentManager().findFragmentByTag(
				"SampleIdDialogFragment");
		if (fragment != null && fragment.isVisible()) {
			
			return true;
		}
		
		return false;
	}
}
