/*
 * Stores the "tickets" array of a response in the ticket table. A sync Ticket parses each element,
 * and its fifteen getter values become one ContentValues row at the matching index. All rows go to
 * the resolver in one bulkInsert. The status line handed over through accept(StatusLine) can be
 * read back with getStatusLine.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentResolver;
import android.content.ContentValues;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.ticket.db.TicketTable;

public class TicketsSync implements JsonConsumer, StatusLineConsumer {

  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("tickets")) {
      JSONArray tickets = jobj.optJSONArray("tickets");
      if (tickets != null) {
        // Sized from the JSON length, so any element that is not an object leaves a null slot at
        // its index.
        ContentValues[] values = new ContentValues[tickets.length()];

        for (int i = 0; i < tickets.length(); i++) {
          JSONObject ticket = tickets.optJSONObject(i);
          if (ticket != null) {
            Ticket ticketData = new Ticket();
            ticketData.accept(ticket);

            ContentValues cv = new ContentValues();
            cv.put("ticket_number", ticketData.getTicketNumber());
            cv.put("wo_number", ticketData.getWoNumber());
            cv.put("creation_date", ticketData.getCreationDate());
            cv.put("truck_id", ticketData.getTruckId());
            cv.put("note", ticketData.getNote());
            cv.put("status", ticketData.getStatus());
            cv.put("site_id", ticketData.getSiteId());
            cv.put("site_address", ticketData.getSiteAddress());
            cv.put("site_state", ticketData.getSiteState());
            cv.put("site_city", ticketData.getSiteCity());
            // The zip column is filled from getSiteEmail because Ticket.accept loads the site's
            // "zip" value into that field.
            cv.put("site_zip", ticketData.getSiteEmail());
            cv.put("site_contact", ticketData.getSiteContact());
            cv.put("site_phone", ticketData.getSitePhone());
            cv.put("site_mobile", ticketData.getSiteMobile());
            cv.put("site_status", ticketData.getSiteStatus());

            values[i] = cv;
          }
        }
        // An empty "tickets" array, or a missing or null key above, results in no insert.
        if (values.length > 0) {
          ContentResolver resolver = ResolverHolder.getResolver();
          resolver.bulkInsert(TicketTable.CONTENT_URI, values);
        }
      }
    }
  }

  /**
   * Returns null until accept(StatusLine) has been called.
   */
  public StatusLine getStatusLine() {
    return statusLine;
  }

  public boolean isComplete() {
    return complete;
  }

  private boolean complete;
  private StatusLine statusLine;

  @Override
  public void accept(StatusLine s) {
    statusLine = s;
  }
}
