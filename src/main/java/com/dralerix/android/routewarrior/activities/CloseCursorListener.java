/*
 * Closes the cursor behind a dialog's list when that dialog's button is clicked, without saving or
 * deleting any of the note choices held in the activity.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.database.Cursor;

class CloseCursorListener implements DialogInterface.OnClickListener {
    final TicketsActivity activity;
    final Cursor cursor;

    CloseCursorListener(TicketsActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        cursor.close();
    }
}
