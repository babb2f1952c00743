/*
 * Defines the surveyquestions table keyed by question_id. DatabaseHelper creates it in
 * createTables and drops it on upgrade.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

/**
 * Table for holding the questions in a survey.
 */
public final class SurveyQuestionsTable implements TableColumns {

	public static final Uri contentUri = Uri
			.parse("content://" + ContentProvider.AUTHORITY + "/surveyquestions");

	public static final String TABLE_NAME = "surveyquestions";
	/**
	 * The column is UNIQUE ON CONFLICT REPLACE and NOT NULL ON CONFLICT IGNORE. Re-sending a
	 * question replaces its row, and a null id is skipped.
	 */
	public static final String TABLE_COLUMN_QUESTION_ID = "question_id";
	public static final String TABLE_COLUMN_WORK_FLOW_ID = "work_flow";
	/**
	 * The question column uses COLLATE NOCASE.
	 */
	public static final String TABLE_COLUMN_QUESTION = "question";
	/**
	 * The sequence column defaults to 0, as does type below.
	 */
	public static final String TABLE_COLUMN_SEQUENCE = "sequence";
	/**
	 * The type column is an INTEGER code with DEFAULT 0.
	 */
	public static final String TABLE_COLUMN_TYPE = "type";

	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_QUESTION_ID
			+ " INTEGER UNIQUE ON CONFLICT REPLACE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_WORK_FLOW_ID + " TEXT, " + TABLE_COLUMN_QUESTION
			+ " TEXT COLLATE NOCASE, " + TABLE_COLUMN_SEQUENCE
			+ " INTEGER DEFAULT 0, " + TABLE_COLUMN_TYPE
			+ " INTEGER DEFAULT 0, " + TABLE_COLUMN_TIMESTAMP + " INTEGER)";

}
