/*
 * Defines the SQLite schema and content URI for the payhistory table, which holds one row per
 * pay_id.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class PayHistoryTable implements TableColumns {

	/**
	 * A duplicate or null pay_id, or a null site_id, makes SQLite silently skip the insert rather
	 * than fail it, unless the statement names its own conflict algorithm. quantity and rate are
	 * stored as text.
	 */
	public static String createTableSql =  "CREATE TABLE IF NOT EXISTS payhistory " +
										"(" +
										"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
										"pay_id TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, " +
										"site_id INTEGER NOT NULL ON CONFLICT IGNORE, " +
										"date INTEGER, " +
										"work_flow TEXT, " +
										"pay_method_id INTEGER, " +
										"quantity TEXT, " +
										"rate TEXT, " +
										"workorderId INTEGER, " + 
										"check_number INTEGER, " +
						                "timestamp INTEGER" 	+
										")";
	
    public static final Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/payhistory");
    
}
