/*
 * Fills a TruckInfo from one JSON truck object, copying only keys that are present and non-null;
 * TrucksSync builds one per array element.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

class Truck extends com.dralerix.android.routewarrior.storage.TruckInfo implements JsonConsumer {
  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("id")) {
      truckId = jobj.optString("id").trim();
    }
    if (!jobj.isNull("maxdisposalquantity")) {
      // Non-numeric values fall back to 0, here and for the unit id.
      maxCapacity = jobj.optInt("maxdisposalquantity", 0);
    }
    if (!jobj.isNull("defaultdisposaluomId")) {
      uomId = jobj.optInt("defaultdisposaluomId", 0);
    }
    if (!jobj.isNull("defaultdisposaluomId")) {
      uomId = jobj.optInt("defaultdisposaluomId", 0);
    }
    if (!jobj.isNull("enabletrailer")) {
      // Only exactly 1 enables the trailer: 1 gives true, while 0, 2 or a non-numeric value give
      // false.
      trailerEnabled = jobj.optInt("enabletrailer", 0) == 1;
    }
  }
}
