/*
 * Defines the trucks table keyed by truck_id, with a default unit of measure, a trailer setting
 * and a capacity. DatabaseHelper creates it in createTables and drops it on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class TrucksTable implements TableColumns {

	public static Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY + "/trucks");

	// Columns for the trucks Sqlite table
	public static final String TABLE_NAME = "trucks";
	/**
	 * The column is TEXT UNIQUE ON CONFLICT IGNORE and NOT NULL ON CONFLICT IGNORE. A repeated
	 * truck_id keeps the first row.
	 */
	public static final String TABLE_COLUMN_TRUCK_ID = "truck_id";
	/**
	 * The constant maps to "default_uom_id", an INTEGER. enable_trailer and max_capacity are
	 * INTEGER with no default.
	 */
	public static final String TABLE_COLUMN_UOM_ID = "default_uom_id";
	public static final String TABLE_COLUMN_ENABLE_TRAILER = "enable_trailer";
	public static final String TABLE_COLUMN_MAX_CAPACITY = "max_capacity";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_TRUCK_ID
			+ " TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_UOM_ID + " INTEGER, "
			+ TABLE_COLUMN_ENABLE_TRAILER + " INTEGER, "
			+ TABLE_COLUMN_MAX_CAPACITY + " INTEGER, "
			+ TABLE_COLUMN_TIMESTAMP + " INTEGER" + ")";

}
