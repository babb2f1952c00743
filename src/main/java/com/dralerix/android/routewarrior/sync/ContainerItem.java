/*
 * Reads one container entry from a server JSON object into the inherited Container fields, copying
 * each key only when it is present and not JSON null. Numeric keys fall back to 0 when the value
 * cannot be converted, e.g. a "containerId" of "A1". Text keys are stored as their string form,
 * untrimmed. ContainerListHandler creates one instance per element of the "dscis" array.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.Container;

public class ContainerItem extends Container implements JsonConsumer
{
   @Override
   public void accept(JSONObject object)
   {
      if (!object.isNull("workorderId"))
      {
         workorderId = object.optLong("workorderId", 0);
      }

      if (!object.isNull("uuid"))
      {
         uuid = object.optString("uuid", "");
      }

      if (!object.isNull("containerId"))
      {
         containerId = object.optInt("containerId", 0);
      }

      if (!object.isNull("containerNumber"))
      {
         containerNumber = object.optString("containerNumber", "");
      }

      if (!object.isNull("serviceType"))
      {
         serviceType = object.optInt("serviceType", 0);
      }

      if (!object.isNull("uom"))
      {
         uom = object.optString("uom", "");
      }

      if (!object.isNull("containerSize"))
      {
         containerSize = object.optString("containerSize", "");
      }

      if (!object.isNull("containerType"))
      {
         containerType = object.optString("containerType", "");
      }
   }
}
