/*
 * Dialog button handler that clears needsReload and selectionHandled, so a later printer
 * connection does not start a print.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class ResetFlagsClickListener implements DialogInterface.OnClickListener {
    final TicketsActivity activity;

    ResetFlagsClickListener(TicketsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.needsReload = false;
        this.activity.selectionHandled = false;
    }
}
