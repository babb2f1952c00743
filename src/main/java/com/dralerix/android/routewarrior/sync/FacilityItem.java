/*
 * Maps one facility JSON object onto the inherited Site2 fields, skipping keys that are absent or
 * JSON null so that prior values survive. The string "id" becomes locationId, and
 * "facilityUSEPAID" becomes usepaId. The identifiers, name, phone and zip are trimmed, while
 * address, city and state are kept as sent.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.Site2;

class FacilityItem extends Site2 implements JsonConsumer
{
  @Override
  public void accept(JSONObject object)
  {
    if (!object.isNull("active"))
    {
      // The facility is active only when the value is the integer 1 or the string "1".
      active = (object.optInt("active", 0) == 1);
    }
    if (!object.isNull("address"))
    {
      address = object.optString("address");
    }
    if (!object.isNull("city"))
    {
      city = object.optString("city");
    }
    if (!object.isNull("id"))
    {
      locationId = object.optString("id").trim();
    }
    if (!object.isNull("latitude"))
    {
      // Without a fallback, optDouble yields NaN when the value is not numeric, e.g. an empty
      // string.
      latitude = object.optDouble("latitude");
    }
    if (!object.isNull("longitude"))
    {
      longitude = object.optDouble("longitude");
    }
    if (!object.isNull("name"))
    {
      name = object.optString("name").trim();
    }
    if (!object.isNull("phone"))
    {
      phone = object.optString("phone").trim();
    }
    if (!object.isNull("state"))
    {
      state = object.optString("state");
    }
    if (!object.isNull("zip"))
    {
      zip = object.optString("zip").trim();
    }
    if (!object.isNull("facilityUSEPAID"))
    {
      usepaId = object.optString("facilityUSEPAID").trim();
    }
    if (!object.isNull("tceq"))
    {
      tceq = object.optString("tceq").trim();
    }
  }
}
