/*
 * Fills a Backer record from one signed work order JSON object, copying each key that is present
 * and not JSON null. Missing keys leave the inherited values as they were. "timestamp" becomes
 * creationTime, and strings are stored untrimmed. Non-numeric siteId, workorderId or timestamp
 * values become 0.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.Backer;

public class SignedWorkorder extends Backer implements JsonConsumer
{
   @Override
   public void accept(JSONObject object)
   {
      if (!object.isNull("uuid") )
      {
         uuid = object.optString("uuid");
      }
      if (!object.isNull("name") )
      {
         name = object.optString("name");
      }
      if (!object.isNull("title") )
      {
         title = object.optString("title");
      }
      if (!object.isNull("siteId") )
      {
         siteId = object.optInt("siteId");
      }
      if (!object.isNull("workorderId") )
      {
         workorderId = object.optInt("workorderId");
      }
      if (!object.isNull("timestamp") )
      {
         creationTime = object.optLong("timestamp");
      }
      if (!object.isNull("signatureUrl") )
      {
         signatureUrl = object.optString("signatureUrl");
      }
   }
}
