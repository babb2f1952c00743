/*
 * Smoothly scrolls a list to a stored position when run.
 */
package com.dralerix.android.routewarrior.activities;

import android.widget.AdapterView;
import android.widget.ListView;

class ScrollToPositionRunnable implements Runnable {
    final TicketsActivity activity;
    /**
     * Held as an AdapterView but cast to ListView in run, so any other AdapterView there throws
     * ClassCastException.
     */
    final AdapterView view;
    final int position;

    ScrollToPositionRunnable(TicketsActivity activity, AdapterView view, int position) {
        this.activity = activity;
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        ((ListView) view).smoothScrollToPosition(position);
    }
}
