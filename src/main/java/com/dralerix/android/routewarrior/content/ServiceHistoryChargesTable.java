/*
 * Defines servicehistorycharges, whose charge lines belong to a servicehistory record through
 * record_id, and its URI.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class ServiceHistoryChargesTable implements TableColumns {
	
	/**
	 * Several rows may share a record_id and code. Only a repeated uuid, or a null record_id or
	 * code, is skipped. When foreign keys are on, rows are deleted along with their record.
	 */
	public static String createTableSql =  "CREATE TABLE IF NOT EXISTS servicehistorycharges " + 
										"(" +
										"_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
										"uuid TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, " +
										"record_id TEXT NOT NULL ON CONFLICT IGNORE, " + 
										"code TEXT NOT NULL ON CONFLICT IGNORE, " + 
										"quantity TEXT, " +
										"dsli_id INTEGER DEFAULT 0, " +
										"included INTEGER DEFAULT 0, " +
										"rate TEXT, " +
										"taxes REAL DEFAULT 0 ," +
										"timestamp INTEGER, " +
										"FOREIGN KEY (record_id) REFERENCES servicehistory(record_id) ON DELETE CASCADE" +	
										")";
	
    public static final Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/servicehistorycharges");

}
