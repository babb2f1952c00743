/*
 * Populates a TicketAdditionalNote from one JSON note, mapping "ticketNumber" onto recordId and
 * trimming string values; keys that are absent or null are skipped.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

public class TicketNote extends com.dralerix.android.routewarrior.model.TicketAdditionalNote
    implements JsonConsumer {
  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("ticketAdditionalNoteId")) {
      // A non-numeric id falls back to -1.
      noteId = jobj.optInt("ticketAdditionalNoteId", -1);
    }
    if (!jobj.isNull("ticketNumber")) {
      recordId = jobj.optString("ticketNumber").trim();
    }
    if (!jobj.isNull("uuid")) {
      setUuid(jobj.optString("uuid").trim());
    }
  }
}
