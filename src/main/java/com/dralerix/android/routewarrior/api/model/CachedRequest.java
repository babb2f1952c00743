/*
 * Rebuilds a queued request from a row of the cached server messages table, reading the same
 * column names that BaseRequest.enqueue writes. It restores the method, path, JSON body and
 * response type, and it reports the row's stored priority instead of the inherited field.
 */
package com.dralerix.android.routewarrior.api.model;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets up for transmission a JSON-based request cached at the local store.
 */
public class CachedRequest extends RequestBase {
    private long rowId;
    private int priority2;

    public void loadFromCursor(Cursor cursor) {
        rowId = cursor.getLong(cursor.getColumnIndex("_id"));
        int method2 = cursor.getInt(cursor.getColumnIndex("method"));
        // Matches the stored ordinal against POST, PUT and DELETE; any other value leaves method
        // as it was.
        if (method2 == HttpMethod.POST.ordinal()) {
            method = HttpMethod.POST;
        }
        else if (method2 == HttpMethod.PUT.ordinal()) {
            method = HttpMethod.PUT;
        }
        else if (method2 == HttpMethod.DELETE.ordinal()) {
            method = HttpMethod.DELETE;
        }
        
        path = cursor.getString(cursor.getColumnIndex("endpoint"));

        String json = cursor.getString(cursor.getColumnIndex("json"));
        try {
            // If the stored text is not valid JSON, the error is printed and body keeps its
            // previous value, which build() then returns.
            body = new JSONObject(json);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        int responseType = cursor.getInt(cursor.getColumnIndex("response_type"));
        // The stored value is the ordinal written by enqueue; 1 maps to UPLOAD and 2 to
        // REMOTE_COMMANDS, and any other value leaves requestType unchanged.
        if (responseType == 1) {
            requestType = RequestType.UPLOAD;
        }
        else if (responseType == 2) {
            requestType = RequestType.REMOTE_COMMANDS;
        }

        priority2 = cursor.getInt(cursor.getColumnIndex("priority"));
    }

    public long getRowId() {
        return rowId;
    }

    @Override
    public int getPriority() {
        return priority2;
    }

    @Override
    public JSONObject build() {
        return body;
    }
}
