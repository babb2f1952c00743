/*
 * Defines the truckInspections table of submitted inspections keyed by inspection_id. Its columns
 * largely mirror WorkingTruckInspectionsTable, adding the key and a date. DatabaseHelper creates
 * it in createTables and drops it with IF EXISTS on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public class TruckInspectionsTable implements TableColumns {

	public static Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY
			+ "/truckInspections");

	// Columns for the truckInspections Sqlite table
	public static final String TABLE_NAME = "truckInspections";
	/**
	 * The column is TEXT UNIQUE ON CONFLICT IGNORE and NOT NULL ON CONFLICT IGNORE. Saving an
	 * inspection with an existing id keeps the stored row unchanged, and a row with no id is
	 * skipped.
	 */
	public static final String TABLE_COLUMN_INSPECTION_ID = "inspection_id";

	/**
	 * The date column is INTEGER, as are start_date and work_complete_date below.
	 */
	public static final String TABLE_COLUMN_DATE = "date";
	public static final String TABLE_COLUMN_INSPECTION_TYPE = "inspection_type";
	/**
	 * The mileage column is TEXT, so it is stored as entered.
	 */
	public static final String TABLE_COLUMN_MILEAGE = "mileage";
	public static final String TABLE_COLUMN_DRIVER_NAME = "driver_name";

	public static final String TABLE_COLUMN_MECHANIC_ID = "mechanic_id";
	public static final String TABLE_COLUMN_TRUCK_ID = "truck_id";
	public static final String TABLE_COLUMN_TRAILER_ID = "trailer_id";
	/**
	 * The column name is "safe", stored as INTEGER with no default.
	 */
	public static final String TABLE_COLUMN_SAFE_TO_OPERATE = "safe";

	/**
	 * The constant names differ from the column strings: this constant maps to "truck_defect_ids".
	 * Both defect-id columns are TEXT.
	 */
	public static final String TABLE_COLUMN_MECHANIC_DEFECT_IDS = "truck_defect_ids";
	public static final String TABLE_COLUMN_TRAILER_DEFECT_IDS = "trailer_defect_ids";
	/**
	 * The corrected and unnecessary columns are INTEGER with no default, so they are NULL when
	 * omitted.
	 */
	public static final String TABLE_COLUMN_REPAIRS_MADE = "corrected";
	public static final String TABLE_COLUMN_REPAIRS_UNNECESSARY = "unnecessary";

	public static final String TABLE_COLUMN_DRIVER_SIGNATURE_URL = "driver_signature_url";
	public static final String TABLE_COLUMN_MECHANIC_SIGNATURE_URL = "mechanic_signature_url";
	public static final String TABLE_COLUMN_REMARKS = "remarks";
	/**
	 * This field hides TableColumns.TABLE_COLUMN_START_DATE with the same value, so either
	 * reference yields "start_date".
	 */
	public static final String TABLE_COLUMN_START_DATE = "start_date";
	public static final String TABLE_COLUMN_WORK_COMPLETE_DATE = "work_complete_date";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_INSPECTION_ID
			+ " TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, "
			+

			TABLE_COLUMN_DATE
			+ " INTEGER, "
			+ TABLE_COLUMN_INSPECTION_TYPE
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
			+ TABLE_COLUMN_START_DATE
			+ " INTEGER, "
			+

			TABLE_COLUMN_WORK_COMPLETE_DATE + " INTEGER, "
			+ TABLE_COLUMN_TIMESTAMP + " INTEGER" + ")";

}
