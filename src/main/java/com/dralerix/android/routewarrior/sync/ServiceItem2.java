/*
 * Fills a ChargeItem from one service JSON object, skipping absent or null keys. The numeric
 * "externalSvcCode" becomes chargeId, the string "id" becomes code, "glDebit2" becomes glDebit and
 * "uom" becomes measurement. Strings are trimmed, and a non-numeric externalSvcCode or rebate
 * becomes 0.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.ChargeItem;

class ServiceItem2 extends ChargeItem implements JsonConsumer
{
  @Override
  public void accept(JSONObject object)
  {
    if (!object.isNull("externalSvcCode"))
    {
      chargeId = object.optLong("externalSvcCode", 0);
    }
    if (!object.isNull("id"))
    {
      code = object.optString("id").trim();
    }
    if (!object.isNull("glDebit2"))
    {
      glDebit = object.optString("glDebit2").trim();
    }
    if (!object.isNull("name"))
    {
      name = object.optString("name").trim();
    }
    if (!object.isNull("uom"))
    {
      measurement = object.optString("uom").trim();
    }
    if (!object.isNull("rebate"))
    {
      rebate = object.optInt("rebate", 0);
    }
  }
}
