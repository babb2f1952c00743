/*
 * View button handler for LoadTicketTask's dialog: it looks up the loaded ticket by number and
 * scrolls the activity to it on a tab chosen from the ticket's status.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.database.Cursor;

import com.dralerix.android.routewarrior.model.Ticket;
import com.dralerix.android.routewarrior.ticket.db.TicketTable;

class ViewTicketClickListener implements DialogInterface.OnClickListener {
    final com.dralerix.android.routewarrior.activities.LoadTicketTask task;

    ViewTicketClickListener(com.dralerix.android.routewarrior.activities.LoadTicketTask task)
    {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Cursor cursor = this.task.activity.getContentResolver().query(TicketTable.CONTENT_URI, null, "ticket_number = ?", new String[] { this.task.ticketNumber }, null);
        if (cursor != null)
        {
            // If no row matches, nothing happens apart from closing the cursor.
            if (cursor.moveToFirst())
            {
                Ticket ticket = new Ticket();
                ticket.loadFromCursor(cursor);
                // The tab is the status plus one: status 0 opens tab 1, and status 2 opens tab 3.
                this.task.activity.scrollToTicket(ticket.getTicketNumber(), ticket.getStatus() + 1);
            }
            cursor.close();
        }
    }
}
