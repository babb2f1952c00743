/*
 * Holds one survey question read from a database row, together with the SurveyResponse built from
 * that same row. The cursor must therefore carry both the question columns and the response
 * columns.
 */
package com.dralerix.android.routewarrior.model;

import android.database.Cursor;
import android.provider.BaseColumns;

public class SurveyQuestion {

    private long localId;
    protected long questionId;
    protected String text;
    protected int sequence;
    protected int type;
    protected String workFlow;
    private SurveyResponse response;

    public void readCursor(Cursor cursor) {
        localId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        // The question text comes from the column named question.
        text = cursor.getString(cursor.getColumnIndex("question"));
        questionId = cursor.getLong(cursor.getColumnIndex("question_id"));
        sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
        workFlow = cursor.getString(cursor.getColumnIndex("work_flow"));

        // Each readCursor call builds a fresh response, replacing any earlier one. The response
        // reads its own columns from the same row, including _id, so its local id equals this
        // question's row id.
        response = new SurveyResponse();
        response.readCursor(cursor);
    }
    public String getText() {
        return text;
    }
    public long getQuestionId() {
        return questionId;
    }
    public SurveyResponse getResponse() {
        return response;
    }
    public int getSequence() {
        return sequence;
    }
    public int getType() {
        return type;
    }
    public String getWorkFlow() {
        return workFlow;
    }

}
