/*
 * Defines the uoms table of unit ids, names and codes. DatabaseHelper creates it in createTables
 * and drops it on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class UomsTable implements TableColumns {

	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY + "/uoms");

	// Columns for the UomsTable Sqlite table
	public static final String TABLE_NAME = "uoms";
	/**
	 * The column is UNIQUE ON CONFLICT REPLACE and NOT NULL ON CONFLICT IGNORE. Re-sending a
	 * uom_id replaces its row.
	 */
	public static final String TABLE_COLUMN_UOM_ID = "uom_id";
	/**
	 * The name column uses COLLATE NOCASE. The code column is plain TEXT.
	 */
	public static final String TABLE_COLUMN_NAME = "name";
	public static final String TABLE_COLUMN_CODE = "code";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_UOM_ID
			+ " INTEGER UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_NAME + " TEXT COLLATE NOCASE, " + TABLE_COLUMN_CODE
			+ " TEXT, " + TABLE_COLUMN_TIMESTAMP + " INTEGER)";

}
