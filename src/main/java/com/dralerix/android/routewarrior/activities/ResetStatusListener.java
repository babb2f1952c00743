/*
 * Drops whatever menu action the tickets activity was waiting on by setting pendingAction back to
 * NONE when the dialog button is clicked.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class ResetStatusListener implements DialogInterface.OnClickListener {
    final TicketsActivity activity;

    ResetStatusListener(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pendingAction = TicketsMenuAction.NONE;
    }
}
