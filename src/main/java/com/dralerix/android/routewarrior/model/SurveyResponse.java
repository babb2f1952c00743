/*
 * Holds one answer to a survey question, stored in a local table and sent to the server. save()
 * generates a response id the first time and updates any row matching it or the local id,
 * inserting when none matched. It then sets POST to surveyresponse or PUT to
 * surveyresponse/uuid/<id> before calling enqueue(). build() sends the response id as uuid and the
 * survey id as surveyUuid.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.SurveyResponsesTable;

public class SurveyResponse extends BaseRequest {

    private long localId;
    protected String surveyId;
    /**
     * The response id is generated locally and also serves as the uuid in the server path and
     * body.
     */
    protected String responseId;
    protected String response;
    protected long questionId;

    /**
     * Reads every stored column. Once localId and responseId are filled, a later save() updates
     * this row.
     */
    public void readCursor(Cursor cursor) {
        localId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        questionId = cursor.getLong(cursor.getColumnIndex("question_id"));
        response = cursor.getString(cursor.getColumnIndex("response"));
        responseId = cursor.getString(cursor.getColumnIndex("response_id"));
        surveyId = cursor.getString(cursor.getColumnIndex("survey_id"));
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getResponse() {
        return response;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getSurveyId() {
        return surveyId;
    }

    /**
     * Setting the local id lets save() target an existing row even before a response id is known.
     */
    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public void save(boolean notifyResolver) {
        final ContentValues values = new ContentValues();
        // questionId has no setter, so it is 0 unless readCursor filled it.
        values.put("question_id", questionId);
        values.put("response", response);
        values.put("survey_id", surveyId);

        final ContentResolver resolver = ResolverHolder.getResolver();
        // response_id is written only when newly generated. An existing id is never rewritten on
        // update.
        if (TextUtils.isEmpty(responseId)) {
            responseId = UUID.randomUUID().toString();
            values.put("response_id", responseId);
        }

        // Unlike Survey, the update matches the local id or the response id, so an answer already
        // stored under its response id is updated even while localId is 0.
        int count = resolver.update(SurveyResponsesTable.contentUri, values, "_id = ? OR response_id = ?", new String[] { String.valueOf(localId), responseId });

        if (count == 0) {
            final Uri insertUri = resolver.insert(SurveyResponsesTable.contentUri, values);
            if (insertUri != null) {
                // The new row id is taken from the last path segment of the inserted uri.
                localId = Long.parseLong(insertUri.getLastPathSegment());
                method = HttpMethod.POST;
                path = "surveyresponse";
            }
        } else {
            method = HttpMethod.PUT;
            // An update is sent as a PUT addressed by the response id.
            path = "surveyresponse/uuid/" + responseId;
        }

        // enqueue() runs after both branches, so new and updated answers are both handed on.
        enqueue();

        if (notifyResolver) {
            resolver.notifyChange(SurveyResponsesTable.contentUri, null);
        }
    }

    @Override
    public JSONObject build() {
        try {
            JSONObject json = new JSONObject();

            // The question id goes out as surveyquestionId. A null response or survey id leaves
            // that key out.
            json.put("surveyquestionId", questionId);
            json.put("response", response);
            json.put("uuid", responseId);
            json.put("surveyUuid", surveyId);

            return json;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows the checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
