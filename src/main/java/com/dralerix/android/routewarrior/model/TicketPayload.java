/*
 * Reads a ticket payload from a JSON object: comment, photo URL, uuid, timestamp, ticket number
 * and a list of note strings, each read only when its key is present and not null. accept() is the
 * only code here that fills the fields; the getters expose what it read.
 */
package com.dralerix.android.routewarrior.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

public class TicketPayload implements JsonConsumer {

    private String comment;
    private String photoUrl;
    private String uuid;
    protected List notes;
    protected Long timestamp;
    protected String ticketNumber;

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

    public String getTicketNumber() {
        return ticketNumber;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public void accept(JSONObject json) {
        try {
            if (!json.isNull("comment"))
                this.comment = json.getString("comment");

            if (!json.isNull("photoUrl"))
                this.photoUrl = json.getString("photoUrl");

            if (!json.isNull("uuid"))
                this.uuid = json.getString("uuid");

            if (!json.isNull("timestamp"))
                this.timestamp = json.getLong("timestamp");

            if (!json.isNull("ticketNumber"))
                this.ticketNumber = json.getString("ticketNumber");

            // notes stays null for a missing, null or empty array, so callers get null rather than
            // an empty list.
            if (!json.isNull("notes")) {
                JSONArray array = json.getJSONArray("notes");

                if (array != null && array.length() > 0) {
                    this.notes = new ArrayList<String>();

                    for (int i = 0; i < array.length(); ++i) {
                        this.notes.add(array.getString(i));
                    }
                }
            }

        } catch (JSONException e) {
            // A type mismatch stops parsing at that key, leaving the later fields unset; the error
            // is only printed.
            e.printStackTrace();
        }
    }
}
