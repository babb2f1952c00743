/*
 * Defines the trailers table of trailer_id and number. DatabaseHelper creates it in createTables
 * and drops it with IF EXISTS on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class TrailersTable implements TableColumns {

	public static Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY + "/trailers");

	// Columns for the trailers Sqlite table
	public static final String TABLE_NAME = "trailers";
	/**
	 * The column is TEXT UNIQUE ON CONFLICT IGNORE and NOT NULL ON CONFLICT IGNORE. A repeated
	 * trailer_id keeps the first row.
	 */
	public static final String TABLE_COLUMN_TRAILER_ID = "trailer_id";
	/**
	 * The number column is TEXT with COLLATE NOCASE.
	 */
	public static final String TABLE_COLUMN_NUMBER = "number";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_TRAILER_ID
			+ " TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_NUMBER + " TEXT COLLATE NOCASE, "
			+ TABLE_COLUMN_TIMESTAMP + " INTEGER" + ")";

}
