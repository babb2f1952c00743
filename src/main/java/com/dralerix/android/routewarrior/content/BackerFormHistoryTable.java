/*
 * Holds the constants for the backerformhistory SQLite table: its content URI, column names and
 * the CREATE statement that DatabaseHelper runs from createTables and drops by name on every
 * upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public class BackerFormHistoryTable implements TableColumns {
	/**
	 * The path segment equals TABLE_NAME, and ContentProvider.AUTHORITY supplies the authority
	 * part.
	 */
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY +
	                                               "/backerformhistory");

	// Columns for the BackerFormHistoryTable Sqlite table
	public static final String TABLE_NAME = "backerformhistory";
	/**
	 * The site_id column is declared UNIQUE ON CONFLICT REPLACE, so inserting a row whose site_id
	 * already exists deletes the older row first. NULL values never collide with each other.
	 */
	public static final String TABLE_COLUMN_SITE_ID = "site_id";
	/**
	 * The workorder_id column is also unique with REPLACE. An existing row (site 5, workorder 9)
	 * is therefore removed both by a new row (site 7, workorder 9) and by a new row (site 5,
	 * workorder 10).
	 */
	public static final String TABLE_COLUMN_WORKORDER_ID = "workorder_id";
	/**
	 * The uuid column is plain UNIQUE with the default ABORT action, so a duplicate uuid makes the
	 * insert fail with a constraint error rather than replace the row.
	 */
	public static final String TABLE_COLUMN_UUID = "uuid";

	public static final String
	TABLE_COLUMN_NAME = "name";
	public static final String TABLE_COLUMN_TITLE = "title";
	public static final String TABLE_COLUMN_CREATION_TIME = "creation_time";
	public static final String TABLE_COLUMN_SIGNATURE_URL = "signature_url";

	// the CREATE SQL statement to create the table
	public static String
	createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
	                 _ID
	                 +
	                 " INTEGER PRIMARY KEY AUTOINCREMENT, " +
	                 TABLE_COLUMN_SITE_ID
	                 +
	                 " INTEGER " +
	                 "UNIQUE ON CONFLICT REPLACE, " +
	                 TABLE_COLUMN_WORKORDER_ID
	                 +
	                 " INTEGER UNIQUE ON CONFLICT REPLACE, " +
	                 TABLE_COLUMN_UUID
	                 +
	                 " TEXT UNIQUE , " +

	                 TABLE_COLUMN_NAME + " TEXT, " +
	                 TABLE_COLUMN_TITLE + " TEXT, " +
	                 TABLE_COLUMN_CREATION_TIME + " INTEGER, " +
	                 TABLE_COLUMN_SIGNATURE_URL + " TEXT, " +
	                 TABLE_COLUMN_TIMESTAMP + " INTEGER)";
}
