/*
 * Defines the wastetypes table keyed by wastetype_id. DatabaseHelper creates it in createTables
 * and drops it with IF EXISTS on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class WasteTypesTable implements TableColumns {

	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY
			+ "/wastetypes");

	// Columns for the wastetypes Sqlite table
	public static final String TABLE_NAME = "wastetypes";
	/**
	 * The column is UNIQUE ON CONFLICT REPLACE and NOT NULL ON CONFLICT IGNORE. Re-sending a waste
	 * type replaces its row.
	 */
	public static final String TABLE_COLUMN_WASTETYPE_ID = "wastetype_id";
	public static final String TABLE_COLUMN_NAME = "name";
	public static final String TABLE_COLUMN_CODE = "code";
	/**
	 * The column string is camel case, "displayOrder". It is INTEGER, so ordering is numeric.
	 */
	public static final String TABLE_COLUMN_DISPLAY_ORDER = "displayOrder";

	/**
	 * The column is declared INTEGER in the CREATE statement, after timestamp and displayOrder.
	 */
	public static final String TABLE_COLUMN_EXTERNAL_SERVICE_CODE = "external_service_code";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_WASTETYPE_ID
			+ " INTEGER UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_NAME + " TEXT COLLATE NOCASE, " + TABLE_COLUMN_CODE
			+ " TEXT, " + TABLE_COLUMN_TIMESTAMP + " INTEGER, "
			+ TABLE_COLUMN_DISPLAY_ORDER + " INTEGER, "
			+ TABLE_COLUMN_EXTERNAL_SERVICE_CODE + " INTEGER)";

}
