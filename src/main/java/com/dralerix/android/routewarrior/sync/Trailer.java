/*
 * Reads a trailer's id and number from one JSON object, trimming both and leaving a field
 * untouched when its key is absent or null; TrailersSync creates one per element of its array.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

class Trailer extends com.dralerix.android.routewarrior.model.Trailer implements JsonConsumer {

  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("trailerId")) {
      trailerId = jobj.optString("trailerId").trim();
    }
    if (!jobj.isNull("number")) {
      number = jobj.optString("number").trim();
    }
  }
}
