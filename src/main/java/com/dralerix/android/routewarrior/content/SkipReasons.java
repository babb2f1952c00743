/*
 * Defines the skipreasons table and its content Uri; inserting an existing reason_id replaces that
 * row, and a null reason_id is ignored.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class SkipReasons
	implements TableColumns
{
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/skipreasons");
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS skipreasons (_id INTEGER PRIMARY KEY AUTOINCREMENT, reason_id INTEGER UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, name TEXT, timestamp INTEGER)";
}
