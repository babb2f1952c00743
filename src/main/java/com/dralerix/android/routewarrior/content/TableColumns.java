package com.dralerix.android.routewarrior.content;

import android.provider.BaseColumns;

/**
 * Constant fields that define the common columns of the database tables.
 */
public interface TableColumns extends BaseColumns {

	/**
	 * Each table declaring this column stores it as INTEGER.
	 */
	public static final String TABLE_COLUMN_TIMESTAMP = "timestamp";

	public static final String TABLE_COLUMN_START_DATE = "start_date";

}
