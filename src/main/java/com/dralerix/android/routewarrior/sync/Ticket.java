/*
 * Fills a model Ticket from one JSON ticket object, reading the top-level ticket fields first and
 * then the nested "site" object. Each key is copied only when present and non-null, so absent keys
 * keep the superclass's values. TicketsSync creates one of these per array element and copies its
 * getters into table columns.
 */
package com.dralerix.android.routewarrior.sync;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

public class Ticket extends com.dralerix.android.routewarrior.model.Ticket implements JsonConsumer {

  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("ticketNumber")) {
      ticketNumber = jobj.optString("ticketNumber");
    }
    if (!jobj.isNull("workOrderNumber")) {
      // optInt coerces numeric strings, so "workOrderNumber": "42" gives 42; a non-numeric value
      // gives 0.
      woNumber = jobj.optInt("workOrderNumber");
    }
    if (!jobj.isNull("creationDate")) {
      creationDate = jobj.optLong("creationDate");
    }
    if (!jobj.isNull("truckId")) {
      truckId = jobj.optString("truckId");
    }
    if (!jobj.isNull("notes")) {
      note = jobj.optString("notes");
    }
    if (!jobj.isNull("status")) {
      status = jobj.optInt("status");
    }
    // The site block comes last, so if it fails, the ticket-level fields above are already set.
    if (!jobj.isNull("site")) {
      try {
        // getJSONObject throws when "site" holds something other than an object, such as a plain
        // string; the catch below logs it and leaves every site field unchanged.
        JSONObject site = jobj.getJSONObject("site");
        if (!site.isNull("externalId")) {
          siteId = site.optInt("externalId");
        }
        if (!site.isNull("addressline1")) {
          siteAddress = site.optString("addressline1");
        }
        if (!site.isNull("state")) {
          siteState = site.optString("state");
        }
        if (!site.isNull("city")) {
          siteCity = site.optString("city");
        }
        // The site's "zip" value is kept in siteEmail, and TicketsSync writes that field into the
        // site_zip column.
        if (!site.isNull("zip")) {
          siteEmail = site.optString("zip");
        }
        if (!site.isNull("contactname")) {
          siteContact = site.optString("contactname");
        }
        if (!site.isNull("phone")) {
          sitePhone = site.optString("phone");
        }
        if (!site.isNull("mobile")) {
          siteMobile = site.optString("mobile");
        }
        if (!site.isNull("status")) {
          siteStatus = site.optInt("status");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
