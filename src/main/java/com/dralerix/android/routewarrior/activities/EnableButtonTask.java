/*
 * Runnable that turns the activity's pending button back on when it runs.
 */
package com.dralerix.android.routewarrior.activities;

class EnableButtonTask implements Runnable {
    final TicketsActivity activity;

    EnableButtonTask(TicketsActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.pendingButton.setEnabled(true);
    }
}
