/*
 * Defines the completionsteps table keyed by completionstep_id. DatabaseHelper creates it in
 * createTables and drops it with IF EXISTS on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class CompletionStepsTable implements TableColumns {

	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY + "/completionsteps");

	// Columns for the completionsteps Sqlite table
	public static final String TABLE_NAME = "completionsteps";
	/**
	 * The column is UNIQUE ON CONFLICT REPLACE and NOT NULL ON CONFLICT IGNORE. Re-sending a step
	 * id replaces the row, and a row with a null id is skipped.
	 */
	public static final String TABLE_COLUMN_COMPLETIONSTEP_ID = "completionstep_id";
	public static final String TABLE_COLUMN_CODE = "code";
	/**
	 * The extra_data column is free TEXT with no constraint.
	 */
	public static final String TABLE_COLUMN_EXTRA_DATA = "extra_data";
	public static final String TABLE_COLUMN_LABEL = "label";
	public static final String TABLE_COLUMN_TITLE = "title";
	/**
	 * The display_order column is INTEGER, so ORDER BY sorts numerically: 9 comes before 10. TEXT
	 * would sort "10" first.
	 */
	public static final String TABLE_COLUMN_DISPLAY_ORDER = "display_order";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_COMPLETIONSTEP_ID + " INTEGER UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_CODE + " TEXT, "
			+ TABLE_COLUMN_EXTRA_DATA + " TEXT, "
			+ TABLE_COLUMN_LABEL + " TEXT, "
			+ TABLE_COLUMN_TITLE + " TEXT, "
			+ TABLE_COLUMN_DISPLAY_ORDER + " INTEGER, "
			+ TABLE_COLUMN_TIMESTAMP + " INTEGER)";
}
