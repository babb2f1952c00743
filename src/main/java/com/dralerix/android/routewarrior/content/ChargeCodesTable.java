/*
 * Defines the chargecodes table, keyed by charge_id and by code. DatabaseHelper creates it from
 * createTableSql and drops it on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class ChargeCodesTable implements TableColumns {

	public static final Uri contentUri = Uri
			.parse("content://" + ContentProvider.AUTHORITY + "/chargecodes");

	// Columns for the chargeCodesTable Sqlite table
	public static final String TABLE_NAME = "chargecodes";
	/**
	 * The column is UNIQUE ON CONFLICT REPLACE and NOT NULL ON CONFLICT IGNORE. Re-inserting a
	 * known id replaces the row, and the new row gets a new _id. An insert with a null id is
	 * skipped without an error.
	 */
	public static final String TABLE_COLUMN_CHARGE_CODE_ID = "charge_id";
	/**
	 * The code column is also unique with REPLACE. An insert that matches one row by charge_id and
	 * another row by code removes both rows.
	 */
	public static final String TABLE_COLUMN_CODE = "code";
	/**
	 * The name and gl_debit columns use COLLATE NOCASE, so equality tests and ORDER BY on them
	 * ignore ASCII case.
	 */
	public static final String TABLE_COLUMN_NAME = "name";
	public static final String TABLE_COLUMN_GL_DEBIT = "gl_debit";
	public static final String TABLE_COLUMN_MEASUREMENT = "measurement";
	/**
	 * The rebate column is INTEGER DEFAULT 0, so a row inserted without it reads 0.
	 */
	public static final String TABLE_COLUMN_REBATE = "rebate";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_CHARGE_CODE_ID
			+ " INTEGER UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_CODE
			+ " TEXT UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_NAME + " TEXT COLLATE NOCASE, "
			+ TABLE_COLUMN_GL_DEBIT + " TEXT COLLATE NOCASE, "
			+ TABLE_COLUMN_MEASUREMENT + " TEXT, " + TABLE_COLUMN_REBATE
			+ " INTEGER DEFAULT 0, " + TABLE_COLUMN_TIMESTAMP + " INTEGER)";

}
