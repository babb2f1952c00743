package com.dralerix.android.routewarrior.activities;

import android.widget.ListView;

class DelayedListItemClickRunnable implements Runnable {
    final TicketsActivity activity;
    final ListView listView;
    final int position;

    DelayedListItemClickRunnable(TicketsActivity activity, ListView listView, int position) {
        this.activity = activity;
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void run() {
        // Same click as ListItemClickRunnable. getChildAt uses the visible-row index, so the
        // first visible position is taken off the position.
        listView.performItemClick(listView.getChildAt(position - listView.getFirstVisiblePosition()), position, listView.getItemIdAtPosition(position));
    }
}
