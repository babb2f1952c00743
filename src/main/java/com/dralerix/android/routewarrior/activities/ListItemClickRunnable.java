package com.dralerix.android.routewarrior.activities;

import android.widget.ListView;

class ListItemClickRunnable implements Runnable {
    final TicketsActivity activity;
    final ListView listView;
    final int position;

    ListItemClickRunnable(TicketsActivity activity, ListView listView, int position) {
        this.activity = activity;
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void run() {
        // getChildAt counts visible rows, so the row view is the child at the position less the
        // first visible position.
        listView.performItemClick(listView.getChildAt(position - listView.getFirstVisiblePosition()), position, listView.getItemIdAtPosition(position));
    }
}
