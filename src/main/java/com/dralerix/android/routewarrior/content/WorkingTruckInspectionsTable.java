/*
 * Defines the workingtruckinspections table, which holds inspection data while it is being
 * entered. It has the same column strings as truckInspections except inspection_id and date.
 * DatabaseHelper creates it in createTables and drops it with IF EXISTS on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public class WorkingTruckInspectionsTable implements TableColumns {

	public static Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY
			+ "/workingtruckinspections");

	// Columns for the workingtruckinspections Sqlite table
	public static final String TABLE_NAME = "workingtruckinspections";
	/**
	 * The mileage column is TEXT, so it is kept as entered.
	 */
	public static final String TABLE_COLUMN_MILEAGE = "mileage";
	public static final String TABLE_COLUMN_DRIVER_NAME = "driver_name";
	/**
	 * No column besides _id is unique here, so every insert adds a new row and none is replaced or
	 * ignored.
	 */
	public static final String TABLE_COLUMN_INSPECTION_TYPE = "inspection_type";
	public static final String TABLE_COLUMN_MECHANIC_ID = "mechanic_id";
	public static final String TABLE_COLUMN_TRUCK_ID = "truck_id";
	public static final String TABLE_COLUMN_TRAILER_ID = "trailer_id";
	public static final String TABLE_COLUMN_SAFE_TO_OPERATE = "safe";
	/**
	 * This constant maps to "truck_defect_ids". Both defect-id columns are TEXT.
	 */
	public static final String TABLE_COLUMN_MECHANIC_DEFECT_IDS = "truck_defect_ids";
	public static final String TABLE_COLUMN_TRAILER_DEFECT_IDS = "trailer_defect_ids";
	public static final String TABLE_COLUMN_REPAIRS_MADE = "corrected";
	public static final String TABLE_COLUMN_REPAIRS_UNNECESSARY = "unnecessary";
	public static final String TABLE_COLUMN_DRIVER_SIGNATURE_URL = "driver_signature_url";
	public static final String TABLE_COLUMN_MECHANIC_SIGNATURE_URL = "mechanic_signature_url";
	/**
	 * Besides the columns named here, the CREATE statement adds start_date through TableColumns
	 * and a literal work_complete_date. Both are INTEGER and have no constant in this class;
	 * TruckInspectionsTable's constants carry the same strings.
	 */
	public static final String TABLE_COLUMN_REMARKS = "remarks";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+

			TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+

			TABLE_COLUMN_INSPECTION_TYPE
			+ " INTEGER, "
			+ TABLE_COLUMN_MILEAGE
			+ " TEXT, "
			+ TABLE_COLUMN_DRIVER_NAME
			+ " TEXT, "
			+

			TABLE_COLUMN_MECHANIC_ID
			+ " TEXT, "
			+ TABLE_COLUMN_TRUCK_ID
			+ " TEXT, "
			+ TABLE_COLUMN_TRAILER_ID
			+ " TEXT, "
			+ TABLE_COLUMN_SAFE_TO_OPERATE
			+ " INTEGER, "
			+

			TABLE_COLUMN_MECHANIC_DEFECT_IDS
			+ " TEXT, "
			+ TABLE_COLUMN_TRAILER_DEFECT_IDS
			+ " TEXT, "
			+ TABLE_COLUMN_REPAIRS_MADE
			+ " INTEGER, "
			+ TABLE_COLUMN_REPAIRS_UNNECESSARY
			+ " INTEGER, "
			+

			TABLE_COLUMN_DRIVER_SIGNATURE_URL
			+ " TEXT, "
			+ TABLE_COLUMN_MECHANIC_SIGNATURE_URL
			+ " TEXT, "
			+ TABLE_COLUMN_REMARKS
			+ " TEXT, "
			+ TableColumns.TABLE_COLUMN_START_DATE
			+ " INTEGER, "
			+ "work_complete_date"
			+ " INTEGER, "
			+

			TABLE_COLUMN_TIMESTAMP + " INTEGER" + ")";

}
