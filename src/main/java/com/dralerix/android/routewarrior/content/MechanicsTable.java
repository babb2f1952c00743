/*
 * Defines the mechanics table of mech_id and name. DatabaseHelper creates it in createTables and
 * drops it with IF EXISTS on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class MechanicsTable implements TableColumns {

    public static Uri contentUri = Uri
	    .parse("content://" + ContentProvider.AUTHORITY + "/mechanics");

    // Columns for the mechanics Sqlite table
    public static final String TABLE_NAME = "mechanics";
    /**
     * The column is TEXT UNIQUE ON CONFLICT IGNORE and NOT NULL ON CONFLICT IGNORE. A repeated
     * mech_id keeps the first row, and a null one is skipped.
     */
    public static final String TABLE_COLUMN_MECH_ID = "mech_id";
    /**
     * The name column uses COLLATE NOCASE.
     */
    public static final String TABLE_COLUMN_NAME = "name";

    // the CREATE SQL statement to create the table
    public static String createTableSql =
	    "CREATE TABLE IF NOT EXISTS " +
		    TABLE_NAME +
		    " (" +
		    _ID +
		    " INTEGER PRIMARY KEY AUTOINCREMENT, " +
		    TABLE_COLUMN_MECH_ID +
		    " TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, " +
		    TABLE_COLUMN_NAME +
		    " TEXT COLLATE NOCASE, " +
		    TABLE_COLUMN_TIMESTAMP +
		    " INTEGER" +
		    ")";

}
