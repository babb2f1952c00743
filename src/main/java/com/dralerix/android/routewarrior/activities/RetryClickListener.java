/*
 * Dialog button handler that asks the activity to capture the photo again, whichever button was
 * pressed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final TicketsActivity activity;

    RetryClickListener(TicketsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.capturePhoto();
    }
}
