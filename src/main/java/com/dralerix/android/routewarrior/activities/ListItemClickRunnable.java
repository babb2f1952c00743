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
        // getChildAt counts visible rows, so this assumes the position is also the index of a
        // visible child; otherwise a different or null view is passed.
        listView.performItemClick(listView.getChildAt(position), position, listView.getItemIdAtPosition(position));
    }
}
