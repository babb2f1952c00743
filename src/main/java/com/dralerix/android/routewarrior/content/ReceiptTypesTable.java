/*
 * Defines the receipttypes table, which maps each type_id to a name, and its content URI.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class ReceiptTypesTable implements TableColumns {

	/**
	 * The conflict rules match paymethods: a repeated type_id replaces the earlier row, a null
	 * type_id is skipped, and name compares without ASCII case.
	 */
	public static String createTableSql =  "CREATE TABLE IF NOT EXISTS receipttypes " +
										"(" +
										"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
										"type_id INTEGER UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, " +
										"name TEXT COLLATE NOCASE, " +
										"timestamp INTEGER" +
										")";
	
    public static final Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/receipttypes");
	
}
