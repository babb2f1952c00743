/*
 * Defines the currentinventories table and its content Uri; container_number and quantity default
 * to 0, and the provider's deliver view joins these rows to dispatchcontainers by workorder_id and
 * container_id.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class CurrentInventories  implements TableColumns
{
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/currentinventories");
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS currentinventories (_id INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ", container_number INTEGER  NOT NULL DEFAULT 0"
			+ ", workorder_id INTEGER"
			+ ", quantity INTEGER NOT NULL DEFAULT 0"
			+ ", container_size TEXT "
			+ ", uom TEXT "
			+ ", container_type TEXT"
			+ ", container_id TEXT"
			+ ", external_id INTEGER "
			+ ", timestamp INTEGER)";
}
