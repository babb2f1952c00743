/*
 * Declares the additionalnotes table's content Uri and CREATE TABLE statement, where a repeated
 * note_id replaces the existing row and note_text compares case-insensitively.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class AdditionalNotes
	implements TableColumns
{
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/additionalnotes");
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS additionalnotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, note_id INTEGER NOT NULL ON CONFLICT IGNORE UNIQUE ON CONFLICT REPLACE, note_text TEXT NOT NULL ON CONFLICT IGNORE COLLATE NOCASE, work_flow TEXT, timestamp INTEGER)";
}
