/*
 * Holds a note's text and workflow read from one database row, keeping both the row's _id and its
 * note_id.
 */
package com.dralerix.android.routewarrior.model;

import android.database.Cursor;
import android.provider.BaseColumns;

public class NoteRecord {

    /**
     * -1 marks ids not yet read from a cursor.
     */
    protected long id = -1;
    protected long noteId = -1;
    protected String noteText;
    protected String workFlow;

    /**
     * Overwrites all four fields from the cursor's current row. The caller must position the
     * cursor first.
     */
    public void readCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        noteId = cursor.getLong(cursor.getColumnIndex("note_id"));
        noteText = cursor.getString(cursor.getColumnIndex("note_text"));
        workFlow = cursor.getString(cursor.getColumnIndex("work_flow"));
    }

    public long getNoteId() {
        return noteId;
    }

    public String getNoteText() {
        return noteText;
    }

    public String getWorkFlow() {
        return workFlow;
    }

}
