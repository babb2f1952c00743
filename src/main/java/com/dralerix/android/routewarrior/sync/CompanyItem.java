/*
 * Copies one company record from a server JSON object into the inherited Company fields. Keys that
 * are absent or JSON null are skipped, and the field keeps its prior value. The numeric "id"
 * becomes companyId and "zip" becomes zipCode. Only the state is trimmed.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.Company;

class CompanyItem extends Company
      implements JsonConsumer
{
   @Override
   public void accept(JSONObject object)
   {
      if (!object.isNull("id"))
      {
         // optLong gives 0 when "id" is present but not a number, e.g. "abc".
         companyId = object.optLong("id", 0);
      }
      if (!object.isNull("name"))
      {
         companyName = object.optString("name", "");
      }
      if (!object.isNull("address1"))
      {
         address1 = object.optString("address1", "");
      }
      if (!object.isNull("address2"))
      {
         address2 = object.optString("address2", "");
      }
      if (!object.isNull("city"))
      {
         city = object.optString("city", "");
      }
      if (!object.isNull("state"))
      {
         state = object.optString("state").trim();
      }
      if (!object.isNull("phone"))
      {
         phone = object.optString("phone", "");
      }
      if (!object.isNull("emergencyPhone"))
      {
         emergencyPhone = object.optString("emergencyPhone", "");
      }
      if (!object.isNull("zip"))
      {
         zipCode = object.optString("zip", "");
      }
   }
}
