/*
 * Collects the "userLocations" array of a response as a list of UserLocation objects, one per
 * object element. It also keeps the HTTP status line passed to accept(StatusLine).
 */
package com.dralerix.android.routewarrior.sync;

import java.util.ArrayList;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

public class UserLocationList extends ArrayList<UserLocation> implements JsonConsumer, StatusLineConsumer
{
   /**
    * The UID is fixed so that serialized lists stay readable as long as the class shape remains
    * compatible.
    */
   private static final long serialVersionUID = -3636333324829445536L;

   private StatusLine statusLine;

   @Override
   public void accept(StatusLine statusLine)
   {
      this.statusLine = statusLine;
   }

   @Override
   public void accept(JSONObject object)
   {
      // Elements are appended to this list, which is never cleared here, so calling accept twice
      // with the same response holds every location twice. A missing, null or non-array key adds
      // nothing.
      if(!object.isNull("userLocations"))
      {
         JSONArray array = object.optJSONArray("userLocations");
         if(array != null)
         {
            for(int i = 0; i < array.length(); i++)
            {
               JSONObject item = array.optJSONObject(i);
               if(item != null)
               {
                  UserLocation userLoc = new UserLocation();
                  userLoc.accept(item);
                  this.add(userLoc);
               }
            }
         }
      }
   } 
}
