/*
 * A completion step for container tracking. Choosing it opens the container tracking dialog,
 * numbered by its one-based position in completionSteps. isRequired holds only while the fragment
 * tagged containertrackingdialog is visible.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class ContainerTrackingMenuItem extends CompletionItem {
	final ServiceHistoryActivity activity;
	
	ContainerTrackingMenuItem(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean isDone() {
		// Reported done unconditionally, whatever the service record holds.
		return true;
	}

	@Override
	public void setDone(boolean done) {
		activity.showContainerTrackingDialog(getTitle(), activity.completionSteps.indexOf(this) + 1);
	}

	@Override
	public boolean isRequired() {
		Fragment fragment = activity.getFragmentManager().findFragmentByTag("containertrackingdialog");
		boolean result = fragment != null && fragment.isVisible();
		return result;
	}
}
