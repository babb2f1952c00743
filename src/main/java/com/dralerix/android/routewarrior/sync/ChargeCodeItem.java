/*
 * Fills a charge code model from one server JSON object, copying each key that is present and not
 * JSON null onto an inherited field. A missing or null key leaves that field at its prior value,
 * so a fresh instance keeps its defaults. ChargeCodeListHandler creates one instance per array
 * element and reads the values back through getters.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.ChargeCode;

class ChargeCodeItem extends ChargeCode implements JsonConsumer
{
  @Override
  public void accept(JSONObject object)
  {
    if (!object.isNull("chargecodeId"))
    {
      chargeCodeId = object.optLong("chargecodeId", 0);
    }
    if (!object.isNull("included"))
    {
      // Only the integer 1 or the string "1" counts as included, so 0, 2 or a non-numeric value
      // all give false.
      included = (object.optInt("included", 0) == 1);
    }
    if (!object.isNull("defaultquantity"))
    {
      defaultQty = object.optInt("defaultquantity", 0);
    }
    if (!object.isNull("defaultrate"))
    {
      defaultRate = object.optDouble("defaultrate", 0.0);
    }
    if (!object.isNull("sequence"))
    {
      super.sequence = object.optInt("sequence", 0);
    }
    if (!object.isNull("id"))
    {
      // The service id comes from the element's plain "id" key.
      super.serviceId = object.optInt("id", 0);
    }
    if (!object.isNull("workorderId"))
    {
      super.workorderId = object.optInt("workorderId", 0);
    }
    if (!object.isNull("workflow"))
    {
      super.workFlow = object.optString("workflow").trim();
    }
    if (!object.isNull("taxes"))
    {
      super.taxes = object.optDouble("taxes", 0.0);
    }
    if (!object.isNull("dotshippingName"))
    {
      super.dotshippingName = object.optString("dotshippingName");
    }
  }
}
