/*
 * Defines the picturesnotes table of note_id to note_text entries, and the resolver URI that
 * reaches it.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class PicturesNotesTable implements TableColumns {

	/**
	 * Writing an existing note_id replaces that row. A null note_id or note_text silently skips
	 * the insert. Comparisons and sorting on note_text ignore ASCII case.
	 */
	public static String createTableSql =  "CREATE TABLE IF NOT EXISTS picturesnotes " +
										"(" +
										"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
										"note_id INTEGER NOT NULL ON CONFLICT IGNORE UNIQUE ON CONFLICT REPLACE, " +
										"note_text TEXT NOT NULL ON CONFLICT IGNORE COLLATE NOCASE, " +
										"timestamp INTEGER" +
										")";
	
    public static final Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/picturesnotes");
	
}
