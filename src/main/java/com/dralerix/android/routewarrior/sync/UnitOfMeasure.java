/*
 * Reads a unit of measure's name, code and id from one JSON object, trimming the strings and
 * skipping any key that is absent or null.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

class UnitOfMeasure extends com.dralerix.android.routewarrior.model.UnitOfMeasure implements JsonConsumer {

  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("name")) {
      name = jobj.optString("name").trim();
    }
    if (!jobj.isNull("code")) {
      code = jobj.optString("code").trim();
    }
    if (!jobj.isNull("id")) {
      // A non-numeric id becomes 0.
      uomId = jobj.optLong("id", 0);
    }
  }
}
