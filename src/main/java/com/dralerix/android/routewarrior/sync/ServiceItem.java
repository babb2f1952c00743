/*
 * Populates a TicketServiceItem from one JSON object, copying only keys that are present and
 * non-null and trimming the ticket number.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

public class ServiceItem extends com.dralerix.android.routewarrior.model.TicketServiceItem
    implements JsonConsumer {
  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("serviceCode")) {
      // A value that cannot be read as a number, such as "abc", gives -1; an absent or null key
      // leaves the inherited value unchanged.
      serviceCode = jobj.optLong("serviceCode", -1);
    }
    if (!jobj.isNull("units")) {
      units = jobj.optInt("units");
    }
    if (!jobj.isNull("ticketNumber")) {
      ticketNumber = jobj.optString("ticketNumber").trim();
    }
  }
}
