package com.dralerix.android.routewarrior.content;

import android.net.Uri;

/**
 * Table for holding responses to questions in a survey.
 */
public final class SurveyResponsesTable implements TableColumns {

	/**
	 * A URI for the TABLE_NAME
	 */
	public static final Uri contentUri = Uri.parse("content://" + ContentProvider.AUTHORITY
			+ "/surveyresponses");

	// Columns for the surveyresponses Sqlite table
	public static final String TABLE_NAME = "surveyresponses";
	/**
	 * response_id is unique with ON CONFLICT IGNORE, so re-inserting a response keeps the first
	 * row and discards the new values. A null response_id drops the insert.
	 */
	public static final String TABLE_COLUMN_RESPONSE_ID = "response_id";
	/**
	 * Deleting the parent survey removes its responses through ON DELETE CASCADE, which acts only
	 * while foreign_keys is on.
	 */
	public static final String TABLE_COLUMN_SURVEY_ID = "survey_id"; // uuid from surveys table
	/**
	 * Rows without a survey_id or question_id are silently skipped.
	 */
	public static final String TABLE_COLUMN_QUESTION_ID = "question_id";
	public static final String TABLE_COLUMN_RESPONSE = "response";
	public static final String TABLE_COLUMN_RESPONSE_TYPE = "";

	// the CREATE SQL statement to create the table
	public static String createTableSql = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_COLUMN_RESPONSE_ID
			+ " TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_SURVEY_ID
			+ " TEXT NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_QUESTION_ID
			+ " INTEGER NOT NULL ON CONFLICT IGNORE, "
			+ TABLE_COLUMN_RESPONSE + " TEXT, "
			+ TABLE_COLUMN_RESPONSE_TYPE + " INTEGER DEFAULT 0, "
			+ TABLE_COLUMN_TIMESTAMP + " INTEGER, "
			+ "FOREIGN KEY (" + TABLE_COLUMN_SURVEY_ID + ") REFERENCES " + SurveysTable.TABLE_NAME +
				"(" + SurveysTable.TABLE_COLUMN_UUID + ") ON DELETE CASCADE"
			+ ")";
}
