package com.dralerix.android.routewarrior.activities;

import android.widget.ListView;

/**
 * Simulates a tap on the list row at a stored adapter position when run.
 */
class SecondListItemClickRunnable implements Runnable {
	final ServiceHistoryActivity activity;
	final ListView listView;
	final int position;
	SecondListItemClickRunnable(ServiceHistoryActivity activity, ListView listView, int position) {
		super();
		this.activity = activity;
		this.listView = listView;
		this.position = position;
	}
	@Override
	public void run() {
		// The adapter position is turned into a visible-child index. Position 7 with first visible
		// 5 taps child 2. A row scrolled off-screen passes a null view.
		listView.performItemClick(listView.getChildAt(position - listView.getFirstVisiblePosition()),
				position,
				listView.getItemIdAtPosition(position));
	}
}
