/*
 * Defines the routestatuses table, which links a route_id to a status_id, and its content URI.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class RouteStatusesTable implements TableColumns {

	/**
	 * Only nulls are rejected, and silently. With no unique constraint, the same route_id and
	 * status_id pair can be stored more than once.
	 */
	public static String createTableSql =  "CREATE TABLE IF NOT EXISTS routestatuses " +
										"(" +
										"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
										"route_id INTEGER NOT NULL ON CONFLICT IGNORE, " +
										"status_id INTEGER NOT NULL ON CONFLICT IGNORE, " +
										"timestamp INTEGER" +
										")";
	
    public static final Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/routestatuses");
	
}
