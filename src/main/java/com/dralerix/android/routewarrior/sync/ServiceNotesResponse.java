/*
 * Saves the additional notes attached to service history. Each object in
 * "servicehistoryadditionalnotes" is parsed by a ServiceNoteResponse into note id, record id and
 * uuid, then turned into a ContentValues row. All rows go to one bulkInsert on the
 * ServiceHistoryAdditionalNotesTable URI. The status line is stored through accept(StatusLine).
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.ServiceHistoryAdditionalNotesTable;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceNotesResponse implements JsonConsumer, StatusLineConsumer {

    private StatusLine statusLine;

    @Override
    public void accept(JSONObject object) {
        // Either a missing key or an explicit JSON null skips the import.
        if (!object.isNull("servicehistoryadditionalnotes")) {
            JSONArray noteArray = object.optJSONArray("servicehistoryadditionalnotes");
            // optJSONArray gives null for a value that is not an array, which also skips it.
            if (null != noteArray) {
                // Slot i is filled from array element i.
                ContentValues[] values = new ContentValues[noteArray.length()];
                for (int i = 0; i < noteArray.length(); i++) {
                    JSONObject noteJson = noteArray.optJSONObject(i);
                    if (null != noteJson) {
                        // A new parser per note keeps one note's fields from leaking into the
                        // next.
                        ServiceNoteResponse note = new ServiceNoteResponse();
                        note.accept(noteJson);
                        ContentValues noteValues = new ContentValues();
                        noteValues.put("note_id", note.getNoteId());
                        noteValues.put("record_id", note.getRecordId());
                        noteValues.put("uuid", note.getUuid());
                        values[i] = noteValues;
                    }
                }
                // perform a bulk insert into the provider
                if (values.length > 0) {
                    ResolverHolder.getResolver().bulkInsert(
                            ServiceHistoryAdditionalNotesTable.contentUri, values);
                }
            }
        }
    }

    @Override
    public void accept(StatusLine object) {
        statusLine = object;
    }

}
