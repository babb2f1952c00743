package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

/**
 * Holds the ticket number captured when the dialog was built. Any click shows that ticket on the
 * first tab, which lists all tickets.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final TicketsActivity activity;
    final String ticketNumber;

    ConfirmClickListener(TicketsActivity activity, String ticketNumber) {
        this.activity = activity;
        this.ticketNumber = ticketNumber;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.scrollToTicket(this.ticketNumber, 0);
    }
}
