/*
 * A Runnable whose run does nothing; it only stores the activity it is given.
 */
package com.dralerix.android.routewarrior.activities;

class EmptyRunnable implements Runnable {
    final TicketsActivity activity;

    EmptyRunnable(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
