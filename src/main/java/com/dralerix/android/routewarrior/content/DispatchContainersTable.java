/*
 * Defines the dispatchcontainers table of containers per work order, keyed by uuid. DatabaseHelper
 * creates it in createTables and drops it with IF EXISTS on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class DispatchContainersTable implements TableColumns {

	/**
	 * A URI for the TABLE_NAME
	 */
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY
			+ "/dispatchcontainers");

	public static final String TABLE_NAME = "dispatchcontainers";
	/**
	 * The workorder_id column defaults to 0, so a row inserted without a work order reads 0, not
	 * NULL.
	 */
	public static final String TABLE_COLUMN_WORK_ORDER_ID = "workorder_id";
	public static final String TABLE_COLUMN_CONTAINER_ID = "container_id";
	/**
	 * The container_number column is INTEGER, unlike the TEXT size and type columns.
	 */
	public static final String TABLE_COLUMN_CONTAINER_NUMBER = "container_number";

	/**
	 * The service_type column defaults to 0 when omitted.
	 */
	public static final String TABLE_COLUMN_SERVICE_TYPE = "service_type";
	
	/**
	 * The uuid column is UNIQUE ON CONFLICT IGNORE, so a second insert with the same uuid is
	 * dropped and the first row is kept. NULL uuids are not unique-checked, so several rows may
	 * lack one.
	 */
	public static final String TABLE_COLUMN_UUID = "uuid";
	public static final String TABLE_COLUMN_CONTAINER_SIZE = "container_size";
	public static final String TABLE_COLUMN_CONTAINER_TYPE = "container_type";
	/**
	 * The uom column is stored as TEXT.
	 */
	public static final String TABLE_COLUMN_UOM = "uom";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " ("
			+ _ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_WORK_ORDER_ID
			+ " INTEGER DEFAULT 0, "
			+ TABLE_COLUMN_CONTAINER_ID
			+ " INTEGER, "
			+ TABLE_COLUMN_CONTAINER_NUMBER
			+ " INTEGER, "
			+ TABLE_COLUMN_SERVICE_TYPE
			+ " INTEGER DEFAULT 0 , "
			+ TABLE_COLUMN_UUID
			+ " TEXT UNIQUE ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_CONTAINER_SIZE
			+ " TEXT, "
			+ TABLE_COLUMN_CONTAINER_TYPE + " TEXT, "
			+ TABLE_COLUMN_UOM + " TEXT, " + TABLE_COLUMN_TIMESTAMP
			+ " INTEGER)";

}
