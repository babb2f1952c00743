/*
 * Serializable note parsed from server JSON through accept, then read through getters; nothing
 * here writes it back. Fields absent or null in the JSON keep their previous values.
 */
package com.dralerix.android.routewarrior.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

public class ServiceNote implements JsonConsumer, Serializable {
    private String comment;
    private String photoUrl;
    private String uuid;
    protected Long timestamp;
    protected String serviceHistoryId;
    protected List notes;

    public String getComment() {
        return comment;
    }

    public List getNotes() {
        return notes;
    }

    public String getUuid() {
        return uuid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getServiceHistoryId() {
        return serviceHistoryId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public ServiceNote() {
    }

    /**
     * Each key is copied only when present and non-null, since isNull is true for missing keys
     * too.
     */
    @Override
    public void accept(JSONObject jsonObject) {
        try {
            if (!jsonObject.isNull("comment"))
                comment = jsonObject.getString("comment");

            if (!jsonObject.isNull("photoUrl"))
                photoUrl = jsonObject.getString("photoUrl");

            if (!jsonObject.isNull("uuid"))
                uuid = jsonObject.getString("uuid");

            if (!jsonObject.isNull("timestamp"))
                timestamp = jsonObject.getLong("timestamp");

            if (!jsonObject.isNull("serviceHistoryId"))
                serviceHistoryId = jsonObject.getString("serviceHistoryId");

            // A new list replaces notes only for a non-empty array; an empty array leaves notes as
            // before, null on a fresh object. Each element is read as a string.
            if (!jsonObject.isNull("notes")) {
                JSONArray notes1 = jsonObject.getJSONArray("notes");
                if (notes1 != null && notes1.length() > 0) {
                    notes = new ArrayList();
                    for (int i = 0; i < notes1.length();
                         i++) {
                        notes.add(notes1.getString(i));
                    }

                }
            }
        } catch (JSONException e) {
            // A JSONException is only printed, so fields assigned before the failing key stay set
            // and the rest keep old values.
            e.printStackTrace();
        }
    }
}
