package com.dralerix.android.routewarrior.content;

import android.net.Uri;

/**
 * Table for holding a survey response that the customer has completed. 
 * Associated with a Service History Record (record_id).
 */
public final class SurveysTable implements TableColumns {

	/**
	 * A URI for the TABLE_NAME
	 */
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY
			+ "/surveys");

	// Columns for the surveys Sqlite table
	public static final String TABLE_NAME = "surveys";
	/**
	 * uuid is unique with ON CONFLICT IGNORE: inserting an existing uuid leaves the stored row
	 * unchanged, and a null uuid drops the insert.
	 */
	public static final String TABLE_COLUMN_UUID = "uuid";
	/**
	 * References servicehistory(record_id). Deleting that record cascades to its surveys, and an
	 * unmatched record_id is rejected while foreign keys are on.
	 */
	public static final String TABLE_COLUMN_SERVICE_HISTORY_RECORD_ID = "record_id";
	public static final String TABLE_COLUMN_RESPONDER_NAME = "responder_name";
	public static final String TABLE_COLUMN_RESPONDER_TITLE = "responder_title";
	/**
	 * Stored as INTEGER, 0 when not supplied.
	 */
	public static final String TABLE_COLUMN_OK_TO_CONTACT = "ok_to_contact";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_UUID
			+ " TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_SERVICE_HISTORY_RECORD_ID + " TEXT, "
			+ TABLE_COLUMN_RESPONDER_NAME + " TEXT COLLATE NOCASE, "
			+ TABLE_COLUMN_RESPONDER_TITLE + " TEXT COLLATE NOCASE, "
			+ TABLE_COLUMN_OK_TO_CONTACT + " INTEGER DEFAULT 0, "
			+ TABLE_COLUMN_TIMESTAMP + " INTEGER, "
			+ "FOREIGN KEY (" + TABLE_COLUMN_SERVICE_HISTORY_RECORD_ID + ") REFERENCES " + 
				"servicehistory" + "(" + "record_id" + ") ON DELETE CASCADE"
			+ ")";

}
