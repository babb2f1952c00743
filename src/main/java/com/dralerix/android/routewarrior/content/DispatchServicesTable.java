/*
 * Defines the dispatchservices table of services keyed by service_id, with a work order, sequence,
 * charge code and default quantity, rate and taxes. DatabaseHelper creates it in createTables and
 * drops it on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class DispatchServicesTable implements TableColumns {

    /**
     * A URI for the TABLE_NAME
     */
    public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY +
	    "/dispatchservices");

    public static final String TABLE_NAME = "dispatchservices";
    /**
     * The column is UNIQUE ON CONFLICT REPLACE and NOT NULL ON CONFLICT IGNORE. Re-sending a
     * service replaces its row, and a row with no service_id is skipped.
     */
    public static final String TABLE_COLUMN_SERVICE_ID = "service_id";
    /**
     * The workorder_id column defaults to 0 when omitted, as do charge_code_id and included.
     */
    public static final String TABLE_COLUMN_WORKORDER_ID = "workorder_id";
    /**
     * The sequence column is INTEGER with no default, so it is NULL when not supplied.
     */
    public static final String TABLE_COLUMN_SEQUENCE = "sequence";
    public static final String TABLE_COLUMN_WORK_FLOW = "work_flow";
    public static final String TABLE_COLUMN_CHARGE_CODE_ID = "charge_code_id";

    public static final String TABLE_COLUMN_INCLUDED = "included";
    /**
     * The default_qty and default_rate columns are TEXT, so values are stored as given and must be
     * parsed before arithmetic.
     */
    public static final String TABLE_COLUMN_DEFAULT_QUANTITY = "default_qty";
    public static final String TABLE_COLUMN_DEFAULT_RATE = "default_rate";
    /**
     * The taxes column is REAL DEFAULT 0, so an omitted value reads 0.0.
     */
    public static final String TABLE_COLUMN_TAXES = "taxes";
    /**
     * SQLite column names are case-insensitive, so "dotshipping_name" in raw SQL refers to the
     * same column.
     */
    public static final String TABLE_COLUMN_DOT_SHIPPING_NAME = "dotshipping_Name";

    // the CREATE SQL statement to create the table
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS " +
	    TABLE_NAME +
	    " (" +
	    _ID +
	    " INTEGER PRIMARY KEY AUTOINCREMENT, " +
	    TABLE_COLUMN_SERVICE_ID +
	    " INTEGER UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, " +
	    TABLE_COLUMN_WORKORDER_ID +
	    " INTEGER DEFAULT 0, " +
	    TABLE_COLUMN_SEQUENCE +
	    " INTEGER, " +
	    TABLE_COLUMN_WORK_FLOW +
	    " TEXT, " +
	    TABLE_COLUMN_CHARGE_CODE_ID +
	    " INTEGER DEFAULT 0, " +
	    TABLE_COLUMN_INCLUDED +
	    " INTEGER DEFAULT 0, " +
	    TABLE_COLUMN_DEFAULT_QUANTITY +
	    " TEXT, " +
	    TABLE_COLUMN_DEFAULT_RATE +
	    " TEXT, " +
	    TABLE_COLUMN_TAXES +
	    " REAL DEFAULT 0 , " +
	    TABLE_COLUMN_DOT_SHIPPING_NAME +
	    " TEXT, " +
	    TABLE_COLUMN_TIMESTAMP +
	    " INTEGER)";

}
