/*
 * Defines the linesofbusiness table keyed by lob_id, with a name and several INTEGER settings that
 * default to 0. DatabaseHelper creates it in createTables and drops it on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class LinesOfBusinessTable implements TableColumns {

	/**
	 * A URI for the TABLE_NAME
	 */
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY
			+ "/linesofbusiness");

	// Columns for the linesofbusiness Sqlite table
	public static final String TABLE_NAME = "linesofbusiness";
	/**
	 * The column is UNIQUE ON CONFLICT REPLACE and NOT NULL ON CONFLICT IGNORE. Re-sending a
	 * lob_id replaces its row.
	 */
	public static final String TABLE_COLUMN_LOB_ID = "lob_id";
	/**
	 * The column string is used exactly as it stands in queries. It is NOT NULL ON CONFLICT
	 * IGNORE, so a row missing it is skipped.
	 */
	public static final String TABLE_COLUMN_LOB = "line_of_bbusiness";
	/**
	 * The name column uses COLLATE NOCASE.
	 */
	public static final String TABLE_COLUMN_NAME = "name";
	/**
	 * This column and the four that follow are INTEGER DEFAULT 0, so a row inserted without them
	 * reads 0 for each.
	 */
	public static final String TABLE_COLUMN_REQUIRES_START_MILEAGE = "requires_start_mileage";
	public static final String TABLE_COLUMN_REQUIRES_ENDING_MILEAGE = "requires_end_mileage";
	public static final String TABLE_COLUMN_ALLOWS_REPLAN = "allows_replan";
	public static final String TABLE_COLUMN_ENABLE_PERCENT_WATER = "enable_percent_water";
	public static final String TABLE_COLUMN_ENABLE_RECEIPT_PRINTING = "enable_receipt_printing";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_LOB_ID
			+ " INTEGER UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_LOB + " TEXT NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_NAME + " TEXT COLLATE NOCASE, "
			+ TABLE_COLUMN_REQUIRES_START_MILEAGE
			+ " INTEGER DEFAULT 0, "
			+ TABLE_COLUMN_REQUIRES_ENDING_MILEAGE
			+ " INTEGER DEFAULT 0, "
			+ TABLE_COLUMN_ALLOWS_REPLAN
			+ " INTEGER DEFAULT 0, "
			+ TABLE_COLUMN_ENABLE_PERCENT_WATER
			+ " INTEGER DEFAULT 0, "
			+ TABLE_COLUMN_ENABLE_RECEIPT_PRINTING
			+ " INTEGER DEFAULT 0, "
			+ TABLE_COLUMN_TIMESTAMP
			+ " INTEGER)";

}
