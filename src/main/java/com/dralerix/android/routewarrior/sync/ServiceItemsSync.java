/*
 * Turns the "mrfms" array of a response into rows of the ticket MRFM table. ServiceItem.accept
 * parses each element, and its three values are copied into a ContentValues at the same index. The
 * whole array is then written in one bulkInsert through the shared resolver. The status line is
 * only stored.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentResolver;
import android.content.ContentValues;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.TicketMrfmTable;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

public class ServiceItemsSync implements JsonConsumer, StatusLineConsumer {
  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("mrfms")) {
      JSONArray ticketNotes = jobj.optJSONArray("mrfms");
      if (ticketNotes != null) {
        // The array is sized to the JSON length up front, so an element that is not an object
        // leaves its slot null, and the array is still passed whole.
        ContentValues[] values = new ContentValues[ticketNotes.length()];

        for (int i = 0; i < ticketNotes.length(); i++) {
          JSONObject note = ticketNotes.optJSONObject(i);
          if (note != null) {
            ServiceItem ticketNote = new ServiceItem();
            ticketNote.accept(note);

            ContentValues cv = new ContentValues();
            cv.put("service_code", ticketNote.getServiceCode());
            cv.put("units", ticketNote.getUnits());
            cv.put("ticket_number", ticketNote.getTicketNumber());

            values[i] = cv;
          }
        }
        // An empty "mrfms" array skips the resolver call entirely.
        if (values.length > 0) {
          ContentResolver resolver = ResolverHolder.getResolver();
          resolver.bulkInsert(TicketMrfmTable.contentUri, values);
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
