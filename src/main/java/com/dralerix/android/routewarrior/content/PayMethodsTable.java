/*
 * Defines the paymethods table, which maps each method_id to a name, and its content URI.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class PayMethodsTable implements TableColumns {

	/**
	 * A row with an existing method_id replaces the old row, which then gets a new _id. A null
	 * method_id is dropped, and matches on name ignore ASCII case.
	 */
	public static String createTableSql =  "CREATE TABLE IF NOT EXISTS paymethods " +
										"(" +
										"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
										"method_id INTEGER UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, " +
										"name TEXT COLLATE NOCASE, " +
										"timestamp INTEGER" +
										")";
	
    public static final Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/paymethods");
	
}
