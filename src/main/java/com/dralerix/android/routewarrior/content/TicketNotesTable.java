package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class TicketNotesTable implements TableColumns {

	/**
	 * A URI for the TABLE_NAME
	 */
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY
			+ "/ticketnotes");

	// Columns for the ticketNotes Sqlite table
	public static final String TABLE_NAME = "ticketnotes";
	/**
	 * The column is UNIQUE ON CONFLICT IGNORE and NOT NULL ON CONFLICT IGNORE. A repeated uuid
	 * keeps the first row.
	 */
	public static final String TABLE_COLUMN_UUID = "uuid";
	/**
	 * The record_id column references ticket(ticket_number) with ON DELETE CASCADE, so deleting a
	 * ticket removes its note links while foreign keys are on.
	 */
	public static final String TABLE_COLUMN_TICKET_ID = "record_id";
	/**
	 * The note_id column references ticketsadditionalnotes.note_id. The NO_DUPES constraint on
	 * (record_id, note_id) is ON CONFLICT IGNORE: with (T1, 4) stored, a new (T1, 4) row is
	 * dropped even if its uuid differs, while (T1, 5) is accepted.
	 */
	public static final String TABLE_COLUMN_NOTE_ID = "note_id";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_UUID
			+ " TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_TICKET_ID
			+ " TEXT NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_NOTE_ID
			+ " INTEGER NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_TIMESTAMP
			+ " INTEGER, "
			+ "FOREIGN KEY ("
			+ TABLE_COLUMN_TICKET_ID
			+ ") REFERENCES "
			+ "ticket"
			+ "("
			+ "ticket_number"
			+ ") ON DELETE CASCADE"
			+ ", FOREIGN KEY ("
			+ TABLE_COLUMN_NOTE_ID
			+ ") REFERENCES "
			+ TicketAdditionalNotesTable.TABLE_NAME
			+ "("
			+ TicketAdditionalNotesTable.TABLE_COLUMN_NOTE_ID
			+ ")"
			+ ", CONSTRAINT NO_DUPES UNIQUE ("
			+ TABLE_COLUMN_TICKET_ID
			+ ", "
			+ TABLE_COLUMN_NOTE_ID
			+ ") ON CONFLICT IGNORE"
			+ ")";

}
