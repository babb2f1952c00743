/*
 * Defines the inspectionpoints table keyed by point_id, with a description and several INTEGER
 * columns per truck or trailer stage. DatabaseHelper creates it in createTables and drops it on
 * upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class InspectionPointsTable implements TableColumns {

	/**
	 * A URI for the TABLE_NAME
	 */
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY
			+ "/inspectionpoints");

	public static final String TABLE_NAME = "inspectionpoints";
	/**
	 * Unlike tables that use REPLACE, this column is UNIQUE ON CONFLICT IGNORE. A second insert
	 * with the same point_id is discarded, so the stored description stays as first written until
	 * the row is updated or deleted. A null point_id is skipped.
	 */
	public static final String TABLE_COLUMN_POINT_ID = "point_id";
	/**
	 * The description column uses COLLATE NOCASE for comparisons and sorting.
	 */
	public static final String TABLE_COLUMN_DESCRIPTION = "description";
	/**
	 * These six INTEGER columns, through trailer, have no default, so an omitted value is NULL,
	 * not 0.
	 */
	public static final String TABLE_COLUMN_TRUCK_PREROUTE = "truck_preroute";
	public static final String TABLE_COLUMN_TRUCK_POSTROUTE = "truck_postroute";
	public static final String TABLE_COLUMN_TRAILER_PREROUTE = "trailer_preroute";
	public static final String TABLE_COLUMN_TRAILER_POSTROUTE = "trailer_postroute";
	public static final String TABLE_COLUMN_TRUCK = "truck";
	public static final String TABLE_COLUMN_TRAILER = "trailer";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_POINT_ID
			+ " INTEGER UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_DESCRIPTION
			+ " TEXT COLLATE NOCASE, "
			+ TABLE_COLUMN_TRUCK_PREROUTE
			+ " INTEGER, "
			+ TABLE_COLUMN_TRUCK_POSTROUTE
			+ " INTEGER, "
			+ TABLE_COLUMN_TRAILER_PREROUTE
			+ " INTEGER, "
			+ TABLE_COLUMN_TRAILER_POSTROUTE
			+ " INTEGER, "
			+ TABLE_COLUMN_TRUCK
			+ " INTEGER, "
			+ TABLE_COLUMN_TRAILER
			+ " INTEGER, "
			+ TABLE_COLUMN_TIMESTAMP
			+ " INTEGER" + ")";

}
