package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class TicketAdditionalNotesTable implements TableColumns {

	/**
	 * A URI for the TABLE_NAME
	 */
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY
			+ "/ticketsadditionalnotes");

	// Columns for the ticketsAdditionalNotes Sqlite table
	public static final String TABLE_NAME = "ticketsadditionalnotes";
	/**
	 * A null note_id drops the insert, and a repeated note_id replaces the stored row.
	 */
	public static final String TABLE_COLUMN_NOTE_ID = "note_id";
	/**
	 * note_text is required, so a null text drops the insert. It compares case-insensitively.
	 */
	public static final String TABLE_COLUMN_NOTE_TEXT = "note_text";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_NOTE_ID
			+ " INTEGER NOT NULL ON CONFLICT IGNORE UNIQUE ON CONFLICT REPLACE, "
			+ TABLE_COLUMN_NOTE_TEXT
			+ " TEXT NOT NULL ON CONFLICT IGNORE COLLATE NOCASE, "
			+ TABLE_COLUMN_TIMESTAMP + " INTEGER" + ")";

}
