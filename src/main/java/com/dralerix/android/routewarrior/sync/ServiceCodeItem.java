/*
 * Fills a WasteCode model from one service code JSON object. "label" goes to name, "id" goes to
 * wastetypeId, and the other keys go to fields with matching names. String values are trimmed.
 * Absent or null keys are skipped, and non-numeric values for the numeric keys become 0.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.WasteCode;

class ServiceCodeItem extends WasteCode implements JsonConsumer
{
   @Override
   public void accept(JSONObject object)
   {
      if(!object.isNull("label"))
      {
         name = object.optString("label").trim();      
      }
      
      if(!object.isNull("code"))
      {
         code = object.optString("code").trim();      
      }
      if(!object.isNull("id"))
      {
         wastetypeId = object.optLong("id", 0);      
      }
      if(!object.isNull("displayOrder"))
      {
         displayOrder = object.optLong("displayOrder", 0);      
      }
      if(!object.isNull("externalServiceCode"))
      {
         externalServiceCode = object.optInt("externalServiceCode", 0);      
      }
   }
}
