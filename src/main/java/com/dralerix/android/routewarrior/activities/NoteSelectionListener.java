/*
 * Tracks note checkboxes in a multi-choice dialog. Each toggle reads the row's note_id from the
 * cursor, records the new state in the shared boolean array, and moves the id between the
 * activity's add and remove collections.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.database.Cursor;

import com.dralerix.android.routewarrior.printing.MultiChoiceListener;

class NoteSelectionListener extends MultiChoiceListener {
    NoteSelectionListener(ServiceHistoryActivity activity, Cursor cursor, boolean[] values) {
        this.activity = activity;
        this.cursor = cursor;
        selected = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        cursor.moveToPosition(which);
        long id = cursor.getLong(cursor.getColumnIndex("note_id"));
        selected[which] = isChecked;

        // The two collections are kept opposite: a checked id is queued to add and dropped from
        // removal, and an unchecked id the reverse.
        if (isChecked) {
            activity.noteIdsToAdd.add(id);
            activity.noteTextsToRemove.remove(id);
        }
        else {
            activity.noteIdsToAdd.remove(id);
            activity.noteTextsToRemove.add(id);
        }

        // The base class runs last, after the activity's collections are updated.
        super.onClick(dialog, which, isChecked);
    }

    final ServiceHistoryActivity activity;
    final Cursor cursor;
    final boolean[] selected;
}
