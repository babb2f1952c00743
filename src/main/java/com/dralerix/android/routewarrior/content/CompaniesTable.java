/*
 * Defines the companies table of names, addresses and phone numbers keyed by company_id.
 * DatabaseHelper creates it in createTables and drops it with IF EXISTS on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class CompaniesTable implements TableColumns {

	/**
	 * The path segment equals TABLE_NAME under the shared provider authority.
	 */
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY + "/companies");

	// Columns for the companies Sqlite table
	public static final String TABLE_NAME = "companies";
	/**
	 * The column is UNIQUE ON CONFLICT REPLACE and NOT NULL ON CONFLICT IGNORE. A second insert
	 * for the same company_id replaces the stored row, and an insert with no company_id is
	 * skipped.
	 */
	public static final String TABLE_COLUMN_COMPANY_ID = "company_id";
	/**
	 * The constant maps to the column "company_name", not "name", so raw SQL must use that string.
	 */
	public static final String TABLE_COLUMN_NAME = "company_name";
	public static final String TABLE_COLUMN_ADDRESS1 = "address1";
	public static final String TABLE_COLUMN_ADDRESS2 = "address2";
	public static final String TABLE_COLUMN_CITY = "city";
	public static final String TABLE_COLUMN_STATE = "state";
	public static final String TABLE_COLUMN_ZIP = "zip_code";
	/**
	 * The phone columns are TEXT, so values are stored exactly as given, leading zeros and
	 * separators included.
	 */
	public static final String TABLE_COLUMN_PHONE = "phone";
	public static final String TABLE_COLUMN_EMERGENCY_PHONE = "emergency_phone";
	public static final String TABLE_COLUMN_StartMap_ButtonIcon = "";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_COMPANY_ID + " INTEGER UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_NAME + " TEXT, "
			+ TABLE_COLUMN_ADDRESS1 + " TEXT, "
			+ TABLE_COLUMN_ADDRESS2 + " TEXT, "
			+ TABLE_COLUMN_CITY + " TEXT, "
			+ TABLE_COLUMN_STATE + " TEXT, "
			+ TABLE_COLUMN_ZIP + " TEXT, "
			+ TABLE_COLUMN_PHONE + " TEXT, "
			+ TABLE_COLUMN_EMERGENCY_PHONE + " TEXT, "
			+ TABLE_COLUMN_StartMap_ButtonIcon + " TEXT, "
			+ TABLE_COLUMN_TIMESTAMP + " INTEGER)";
}
