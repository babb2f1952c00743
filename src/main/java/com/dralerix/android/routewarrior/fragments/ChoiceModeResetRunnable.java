/*
 * When run, switches the route summary list back to no-selection mode; the fragment's listView
 * must be set by then.
 */
package com.dralerix.android.routewarrior.fragments;

import android.widget.AbsListView;

class ChoiceModeResetRunnable implements Runnable {
	final RouteSummariesFragment fragment;

	ChoiceModeResetRunnable(RouteSummariesFragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
	}
}
