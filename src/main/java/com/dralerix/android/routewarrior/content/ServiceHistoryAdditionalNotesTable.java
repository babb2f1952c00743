/*
 * Defines the link table between servicehistory records and notes, and its content URI. Each row
 * ties one record_id to one note_id.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class ServiceHistoryAdditionalNotesTable implements TableColumns {

	/**
	 * A second link of the same note to the same record is silently dropped, even with a new uuid.
	 * When SQLite foreign keys are enabled, deleting the servicehistory row also deletes its
	 * links.
	 */
	public static String createTableSql =  "CREATE TABLE IF NOT EXISTS servicehistoryadditionalnotes " + 
										"(" +
										"_id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
										"uuid TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, " +
										"record_id TEXT NOT NULL ON CONFLICT IGNORE, " + 
										"note_id INTEGER NOT NULL ON CONFLICT IGNORE, " +
										"timestamp INTEGER, " +
										"FOREIGN KEY (record_id) REFERENCES servicehistory(record_id) ON DELETE CASCADE, " +  
										"FOREIGN KEY (note_id) REFERENCES additionalnotes(note_id), " +
										"CONSTRAINT NO_DUPES UNIQUE (record_id, note_id) ON CONFLICT IGNORE" +  
										")";
	
    public static final Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/servicehistoryadditionalnotes");
	
}
