/*
 * Dialog button handler that only asks the activity to connect the printer; the clicked index is
 * ignored.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class ReloadTicketsClickListener implements DialogInterface.OnClickListener {
    final TicketsActivity activity;

    ReloadTicketsClickListener(TicketsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface di, int index) {
        activity.connectPrinter();
    }
}
