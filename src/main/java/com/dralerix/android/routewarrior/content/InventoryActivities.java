/*
 * Defines the inventoryactivities table and its content Uri. Rows with a null uuid, record_id,
 * type_id or uom_id are ignored, as are duplicate uuids, and the table declares that deleting a
 * servicehistory row cascades to its activities by record_id.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class InventoryActivities
	implements TableColumns
{
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/inventoryactivities");
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS inventoryactivities (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, record_id TEXT NOT NULL ON CONFLICT IGNORE, action_type INTEGER, quantity INTEGER DEFAULT 0, dsli_id INTEGER DEFAULT 0, serial_number TEXT, volume TEXT, type_id NOT NULL ON CONFLICT IGNORE, uom_id NOT NULL ON CONFLICT IGNORE, timestamp INTEGER, FOREIGN KEY (record_id) REFERENCES servicehistory(record_id) ON DELETE CASCADE)";
}
