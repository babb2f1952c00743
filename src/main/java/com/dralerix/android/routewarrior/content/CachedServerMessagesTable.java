/*
 * Defines the cachedservermessages table. DatabaseHelper creates it only in onCreate and never
 * drops it, so its rows survive database upgrades, and the upgrade code patches in columns that
 * older copies lack.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class CachedServerMessagesTable implements TableColumns {

    /**
     * The path segment equals TABLE_NAME under the shared provider authority.
     */
    public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY +
		"/cachedservermessages");

    // Columns for the CachedServerMessages Sqlite table
    public static final String TABLE_NAME = "cachedservermessages";
    public static final String TABLE_COLUMN_METHOD = "method";
    public static final String TABLE_COLUMN_ENDPOINT = "endpoint";
    public static final String TABLE_COLUMN_JSON = "json";
    public static final String TABLE_COLUMN_RESPONSE_TYPE = "response_type";
    /**
     * The column has DEFAULT 0 both here and in the upgrade's ALTER TABLE, so rows queued before
     * the column existed read 0.
     */
    public static final String TABLE_COLUMN_PRIORITY = "priority";
    /**
     * The column string differs from the constant's name. The upgrade adds it with no default, so
     * rows older than the column hold NULL.
     */
    public static final String TABLE_COLUMN_DO_NOT_SEND_UNTIL = "donot_send_before";

    // the CREATE SQL statement to create the table
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS " +
	    TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
	    TABLE_COLUMN_METHOD + " INTEGER, " +
	    TABLE_COLUMN_ENDPOINT + " TEXT, " +
	    TABLE_COLUMN_JSON + " TEXT, " +
	    TABLE_COLUMN_RESPONSE_TYPE + " INTEGER DEFAULT 0, " +
	    TABLE_COLUMN_PRIORITY + " INTEGER DEFAULT 0 ," +
	    TABLE_COLUMN_DO_NOT_SEND_UNTIL + " INTEGER ," + TABLE_COLUMN_TIMESTAMP + " INTEGER)";
}
