/*
 * Defines the disposallocations table of named sites with address, coordinates and identifier
 * columns, keyed by location_id. disposalentries references this key, and DatabaseHelper creates
 * the table in createTables.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class DisposalLocationsTable implements TableColumns {

    /**
     * A URI for the TABLE_NAME
     */
    public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY +
		"/disposallocations");

    public static final String TABLE_NAME = "disposallocations";
    /**
     * The column is UNIQUE ON CONFLICT REPLACE and NOT NULL ON CONFLICT IGNORE. Its uniqueness
     * lets disposalentries.location_id reference it as a foreign key.
     */
    public static final String TABLE_COLUMN_LOCATION_UUID = "location_id";
    /**
     * The name column is NOT NULL ON CONFLICT IGNORE, so a location sent without a name is
     * skipped, even when it has a valid location_id.
     */
    public static final String TABLE_COLUMN_NAME = "name";
    public static final String TABLE_COLUMN_ADDRESS = "address";
    public static final String TABLE_COLUMN_CITY = "city";
    public static final String TABLE_COLUMN_STATE = "state";
    public static final String TABLE_COLUMN_ZIP = "zip";
    public static final String TABLE_COLUMN_PHONE = "phone";
    /**
     * The latitude and longitude columns are TEXT, so they must be parsed before numeric use.
     */
    public static final String TABLE_COLUMN_LATITUDE = "latitude";
    public static final String TABLE_COLUMN_LONGITUDE = "longitude";
    public static final String TABLE_COLUMN_USEPA_ID = "usepa_id";
    /**
     * The constant maps to the column "tceq".
     */
    public static final String TABLE_COLUMN_EPA_ID = "tceq";
    /**
     * The active column is INTEGER with no default, so it is NULL when not supplied.
     */
    public static final String TABLE_COLUMN_ACTIVE = "active";

    // the CREATE SQL statement to create the table
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS " +
	    TABLE_NAME +
	    " (" +
	    _ID +
	    " INTEGER PRIMARY KEY AUTOINCREMENT, " +
	    TABLE_COLUMN_LOCATION_UUID +
	    " TEXT UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, " +
	    TABLE_COLUMN_NAME +
	    " TEXT NOT NULL ON CONFLICT IGNORE, " +

	    TABLE_COLUMN_ADDRESS +
	    " TEXT, " +
	    TABLE_COLUMN_CITY +
	    " TEXT, " +
	    TABLE_COLUMN_STATE +
	    " TEXT, " +
	    TABLE_COLUMN_ZIP +
	    " TEXT, " +
	    TABLE_COLUMN_PHONE +
	    " TEXT, " +

	    TABLE_COLUMN_LATITUDE +
	    " TEXT, " +
	    TABLE_COLUMN_LONGITUDE +
	    " TEXT, " +
	    TABLE_COLUMN_USEPA_ID +
	    " TEXT, " +
	    TABLE_COLUMN_EPA_ID +
	    " TEXT, " +

	    TABLE_COLUMN_ACTIVE +
	    " INTEGER, " +
	    TABLE_COLUMN_TIMESTAMP +
	    " INTEGER)";

}
