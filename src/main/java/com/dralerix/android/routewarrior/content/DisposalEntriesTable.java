/*
 * Defines the disposalentries table, which records per-visit disposal data tied to a disposal
 * location. It is the only table in this package besides ticketnotes and the survey tables that
 * declares a foreign key. DatabaseHelper creates it in createTables.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class DisposalEntriesTable implements TableColumns {

	/**
	 * A URI for the TABLE_NAME
	 */
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY
			+ "/disposalentries");

	public static final String TABLE_NAME = "disposalentries";
	/**
	 * The column is UNIQUE ON CONFLICT IGNORE and NOT NULL ON CONFLICT IGNORE. A repeated uuid
	 * keeps the first row, and a row without a uuid is skipped.
	 */
	public static final String TABLE_COLUMN_UUID = "uuid";
	/**
	 * The record_id column is TEXT, while daily_route_record_id below is INTEGER.
	 */
	public static final String TABLE_COLUMN_SERVICE_HISTORY_RECORD_ID = "record_id";
	public static final String TABLE_COLUMN_ROUTE_RECORD_ID = "daily_route_record_id";
	public static final String TABLE_COLUMN_DISPOSAL_TICKET_UUID = "disposal_ticket_id";
	/**
	 * The location_id column is NOT NULL ON CONFLICT IGNORE and references
	 * disposallocations.location_id. With foreign keys on from DatabaseHelper.onOpen, an entry
	 * whose location_id is not in disposallocations fails. Because no ON DELETE action is given,
	 * deleting a location that entries still reference also fails.
	 */
	public static final String TABLE_COLUMN_DISPOSAL_LOCATION_UUID = "location_id";
	/**
	 * The arrive_time and leave_time columns are INTEGER.
	 */
	public static final String TABLE_COLUMN_ARRIVE_TIME = "arrive_time";
	public static final String TABLE_COLUMN_LEAVE_TIME = "leave_time";
	public static final String TABLE_COLUMN_TICKET_NUMBER = "ticket_number";
	/**
	 * The quantity and percent_water columns are TEXT, like ticket_number, so they are stored as
	 * given.
	 */
	public static final String TABLE_COLUMN_QUANTITY = "quantity";
	public static final String TABLE_COLUMN_PERCENT_WATER = "percent_water";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_UUID
			+ " TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_SERVICE_HISTORY_RECORD_ID
			+ " TEXT, "
			+ TABLE_COLUMN_ROUTE_RECORD_ID
			+ " INTEGER, "
			+ TABLE_COLUMN_DISPOSAL_TICKET_UUID
			+ " TEXT, "
			+ TABLE_COLUMN_DISPOSAL_LOCATION_UUID
			+ " TEXT NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_ARRIVE_TIME
			+ " INTEGER, "
			+ TABLE_COLUMN_LEAVE_TIME
			+
			" INTEGER, "

			+ TABLE_COLUMN_TICKET_NUMBER + " TEXT, " + TABLE_COLUMN_QUANTITY
			+ " TEXT, " + TABLE_COLUMN_PERCENT_WATER + " TEXT, "
			+ TABLE_COLUMN_TIMESTAMP
			+ " INTEGER, "
			+

			"FOREIGN KEY (" + TABLE_COLUMN_DISPOSAL_LOCATION_UUID
			+ ") REFERENCES " + DisposalLocationsTable.TABLE_NAME + "("
			+ DisposalLocationsTable.TABLE_COLUMN_LOCATION_UUID + ")"
			+

			")";

}
