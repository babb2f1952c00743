package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.database.Cursor;

import com.dralerix.android.routewarrior.model.Ticket;
import com.dralerix.android.routewarrior.ticket.db.TicketTable;

class ViewTicketClickListener implements DialogInterface.OnClickListener {
    final com.dralerix.android.routewarrior.activities.LoadTicketTask task;

    ViewTicketClickListener(com.dralerix.android.routewarrior.activities.LoadTicketTask paramLoadTicketTask)
    {
        this.task = paramLoadTicketTask;
    }

    /**
     * Finds the loaded ticket locally by number and does nothing if there is no row. Only the
     * first match is used.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        Cursor localCursor = this.task.activity.getContentResolver().query(TicketTable.CONTENT_URI, null, "ticket_number = ?", new String[] { this.task.ticketNumber }, null);
        if (localCursor != null)
        {
            if (localCursor.moveToFirst())
            {
                Ticket localTicket = new Ticket();
                localTicket.loadFromCursor(localCursor);
                this.task.activity.scrollToTicket(localTicket.getTicketNumber(), localTicket.getStatus() + 1);
            }
            // Closed whenever the query returned a cursor, even when it had no rows.
            localCursor.close();
        }
    }
}
