/*
 * Defines the ticket_mrfm table of service codes and unit amounts per ticket number.
 * DatabaseHelper creates it in createTables and drops it with IF EXISTS on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class TicketMrfmTable implements TableColumns {
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY
			+ "/ticket_mrfm");
	public static final String TABLE_NAME = "ticket_mrfm";
	/**
	 * The column is NOT NULL ON CONFLICT IGNORE but not unique, so one ticket number can have many
	 * rows. A row without a ticket number is skipped.
	 */
	public static final String TABLE_COLUMN_TICKET_NUMBER = "ticket_number";
	public static final String TABLE_COLUMN_SERVICE_CODE = "service_code";
	/**
	 * The units column is REAL DEFAULT 0, so an omitted value reads 0.0.
	 */
	public static final String TABLE_COLUMN_UNITS = "units";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_TICKET_NUMBER
			+ " TEXT NOT NULL ON CONFLICT IGNORE, " + TABLE_COLUMN_UNITS
			+ " REAL DEFAULT 0, " + TABLE_COLUMN_SERVICE_CODE + " TEXT , "
			+ TABLE_COLUMN_TIMESTAMP + " INTEGER)";

}
