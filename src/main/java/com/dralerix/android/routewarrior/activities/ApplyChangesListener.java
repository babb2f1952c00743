/*
 * Applies the note choices made in a TicketsActivity dialog when its button is clicked. For the
 * selected ticket, each id in checkedNoteIds is saved and each id in pendingNoteIds is deleted,
 * and then the dialog's cursor is closed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.database.Cursor;

import com.dralerix.android.routewarrior.model.TicketAdditionalNote;

class ApplyChangesListener implements DialogInterface.OnClickListener {
    final TicketsActivity activity;
    final Cursor cursor;

    ApplyChangesListener(TicketsActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        for (long noteId : activity.checkedNoteIds) {
            TicketAdditionalNote ticketNote = new TicketAdditionalNote();
            ticketNote.setRecordId(activity.selectedTicket.getTicketNumber());
            ticketNote.setNoteId(noteId);
            // reload runs only after both the ticket number and the note id are set, so it works
            // with both keys in place.
            ticketNote.reload();
            ticketNote.save(false);
        }
        for (long noteId : activity.pendingNoteIds) {
            TicketAdditionalNote ticketNote = new TicketAdditionalNote();
            ticketNote.setRecordId(activity.selectedTicket.getTicketNumber());
            ticketNote.setNoteId(noteId);
            ticketNote.reload();
            ticketNote.delete(false);
        }
        // The cursor is closed only after both loops finish.
        cursor.close();
    }
}
