/*
 * Holds one note row read from a content cursor: the row id, the id of the note it belongs to, and
 * the note's text, of which only the text is exposed.
 */
package com.dralerix.android.routewarrior.model;

import android.database.Cursor;

public class NoteEntry {

    protected long id = -1;
    protected long noteId = -1;
    protected String noteText;

    public void loadFromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        noteId = cursor.getLong(cursor.getColumnIndex("note_id"));
        noteText = cursor.getString(cursor.getColumnIndex("note_text"));
    }

    public String getNoteText() {
        return noteText;
    }
}
