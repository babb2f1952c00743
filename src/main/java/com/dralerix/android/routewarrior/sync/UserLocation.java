/*
 * Reads one user position from a JSON object into a Site. Latitude and longitude go to their
 * fields, "usrId" goes to id, and the trimmed "clientTimestamp" string is kept in name. Absent or
 * null keys are skipped.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.Site;

public class UserLocation extends Site implements JsonConsumer
{
   @Override
   public void accept(JSONObject object)
   {
      if (!object.isNull("clientTimestamp")) 
      {
         name = object.optString("clientTimestamp").trim();
      }

      if (!object.isNull("latitude")) 
      {
         latitude = object.optDouble("latitude");
      }

      if (!object.isNull("longitude")) 
      {
         longitude = object.optDouble("longitude");
      }
      
      if(!object.isNull("usrId"))
      {
         // A "usrId" that is present but not numeric gives -1.
         id = object.optLong("usrId", -1L);
      }
   }
}
