/*
 * Enables the activity's completed button when run, so it must run on the UI thread because it
 * changes a view.
 */
package com.dralerix.android.routewarrior.activities;

class EnableButtonRunnable implements Runnable {
    final TicketsActivity activity;

    EnableButtonRunnable(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.completedButton.setEnabled(true);
    }
}
