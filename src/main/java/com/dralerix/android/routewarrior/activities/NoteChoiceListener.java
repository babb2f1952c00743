/*
 * Tracks toggles in a multi-choice note dialog. Each click reads the note_id of the clicked row
 * and stores the new state in checkedItems. It then moves the id between the activity's
 * checkedNoteIds and pendingNoteIds, which ApplyChangesListener later saves and deletes.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.database.Cursor;

class NoteChoiceListener extends com.dralerix.android.routewarrior.printing.MultiChoiceListener {
    final TicketsActivity activity;
    final Cursor cursor;
    final boolean[] checkedItems;

    NoteChoiceListener(TicketsActivity activity, Cursor cursor, boolean[] checkedItems) {
        this.activity = activity;
        this.cursor = cursor;
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i, boolean state) {
        // The cursor must still be open, and its row order must match the dialog's item indices.
        cursor.moveToPosition(i);
        long noteId = cursor.getLong(cursor.getColumnIndex("note_id"));
        checkedItems[i] = state;
        if (state) {
            activity.checkedNoteIds.add(noteId);
            activity.pendingNoteIds.remove(noteId);
        } else {
            activity.checkedNoteIds.remove(noteId);
            activity.pendingNoteIds.add(noteId);
        }
        // super.onClick runs after both sets are updated, so the base listener sees the final
        // state.
        super.onClick(dialogInterface, i, state);
    }
}
