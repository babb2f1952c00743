package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

/**
 * Holds the ticket number captured when the dialog was built. Any click finishes check-in for that
 * ticket.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final TicketsActivity activity;
    final String ticketNumber;

    ConfirmClickListener(TicketsActivity activity, String ticketNumber) {
        this.activity = activity;
        this.ticketNumber = ticketNumber;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.finishCheckIn(this.ticketNumber);
    }
}
