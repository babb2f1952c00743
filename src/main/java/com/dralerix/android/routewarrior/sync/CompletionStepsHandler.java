/*
 * Replaces the locally stored completion steps with the list in a sync response. When the
 * "completionSteps" key holds a value, every existing row is deleted first. Each object element is
 * then read with strict getters, and the rows are bulk inserted. The status line recorded by
 * accept(StatusLine) can be read back through getStatusLine.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.content.CompletionStepsTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

public class CompletionStepsHandler implements JsonConsumer, StatusLineConsumer
{
   private StatusLine statusLine;

   @Override
   public void accept(JSONObject object)
   {
      // A missing or null key leaves the table untouched. Any other value clears it, even one that
      // is not an array, and in that case nothing is inserted afterwards.
      if (!object.isNull("completionSteps"))
      {
         // Drop the old Completion Steps list, and insert the new one.
         ResolverHolder.getResolver()
               .delete(CompletionStepsTable.contentUri, null, null);

         JSONArray array = object.optJSONArray("completionSteps");
         if (array != null)
         {
            ContentValues[] arrayofCV = new ContentValues[array.length()];
            for (int i = 0; i < array.length(); i++)
            {
               JSONObject arrayElement = array.optJSONObject(i);
               if (arrayElement != null)
               {
                  ContentValues val = new ContentValues();
                  // The strict get methods throw JSONException when a key is missing or cannot be
                  // converted, e.g. an "id" of "x".
                  try
                  {
                     val.put(
                           "completionstep_id",
                           arrayElement.getInt("id"));
                     val.put("code",
                           arrayElement.getString("code"));
                     val.put("label",
                           arrayElement.getString("label"));
                     val.put("title",
                           arrayElement.getString("title"));
                     val.put(
                           "display_order",
                           arrayElement.getInt("displayOrder"));
                     val.put(
                           "extra_data",
                           arrayElement.getString("extraData"));
                     // The slot is assigned only after all six columns succeed, so an element with
                     // any bad field is dropped whole rather than inserted partly filled.
                     arrayofCV[i] = val;
                  }
                  catch (JSONException e)
                  {
                     e.printStackTrace();
                  }
               }
            }
            // An empty array still clears the table above but skips the insert.
            if (arrayofCV.length > 0)
            {
               ResolverHolder.getResolver()
                     .bulkInsert(CompletionStepsTable.contentUri, arrayofCV);
            }
         }
      }
   }

   public StatusLine getStatusLine()
   {
      return statusLine;
   }

   @Override
   public void accept(StatusLine statusLine)
   {
      this.statusLine = statusLine;
   }
}
