/*
 * Converts the "ticketNotes" array of a response into rows of the ticket notes table.
 * TicketNote.accept parses each element, and its note id, record id and uuid fill one
 * ContentValues at the same index. The rows are written in a single bulkInsert. The status line is
 * only stored.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentResolver;
import android.content.ContentValues;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.TicketNotesTable;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

public class TicketNotesSync implements JsonConsumer, StatusLineConsumer {
  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("ticketNotes")) {
      JSONArray ticketNotes = jobj.optJSONArray("ticketNotes");
      if (ticketNotes != null) {
        // Slots line up with JSON indices, so a non-object element leaves a null entry in the
        // array handed to bulkInsert.
        ContentValues[] values = new ContentValues[ticketNotes.length()];

        for (int i = 0; i < ticketNotes.length(); i++) {
          JSONObject note = ticketNotes.optJSONObject(i);
          if (note != null) {
            TicketNote ticketNote = new TicketNote();
            ticketNote.accept(note);

            ContentValues cv = new ContentValues();
            cv.put("note_id", ticketNote.getNoteId());
            cv.put("record_id", ticketNote.getRecordId());
            cv.put("uuid", ticketNote.getUuid());

            values[i] = cv;
          }
        }
        // Nothing is inserted for an empty array.
        if (values.length > 0) {
          ContentResolver resolver = ResolverHolder.getResolver();
          resolver.bulkInsert(TicketNotesTable.contentUri, values);
        }
      }
    }
  }
  private StatusLine statusLine;

  @Override
  public void accept(StatusLine s) {
    statusLine = s;
  }
}
