/*
 * Writes the "dscis" array of a sync response into the dispatch containers table. Each object
 * element is parsed by a ContainerItem, and its getters fill a ContentValues keyed by column name.
 * All rows go to the resolver in one bulkInsert. The HTTP status line is kept via the
 * StatusLineConsumer overload.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.content.DispatchContainersTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

public class ContainerListHandler implements JsonConsumer, StatusLineConsumer
{
   private StatusLine statusLine;

   @Override
   public void accept(JSONObject object)
   {
      // A missing or null "dscis" writes nothing. Existing container rows are not cleared here
      // before inserting.
      if (!object.isNull("dscis"))
      {
         JSONArray array = object.optJSONArray("dscis");
         if (array != null)
         {
            // Slot i holds the values of element i, so the batch length equals the JSON length
            // even when elements are skipped.
            ContentValues[] arrayofCv = new ContentValues[array.length()];
            for (int i = 0; i < array.length(); i++)
            {
               // Each object element is passed to ContainerItem.accept, which reads it without a
               // null check; null or non-object elements are skipped.
               JSONObject arrayElement = array.optJSONObject(i);
               if (arrayElement == null)
               {
                  continue;
               }
               ContainerItem containerItem = new ContainerItem();
               containerItem.accept(arrayElement);

               ContentValues val = new ContentValues();
               val.put(
                     "workorder_id",
                     containerItem.getWorkorderId());
               val.put(
                     "container_id",
                     containerItem.getContainerId());
               val.put(
                     "container_number",
                     containerItem.getContainerNumber());
               val.put(
                     "service_type",
                     containerItem.getServiceType());
               // The uuid is stored exactly as received, without trimming.
               val.put("uuid",
                     containerItem.getUuid());
               val.put("uom",
                     containerItem.getUom());
               val.put(
                     "container_size",
                     containerItem.getContainerSize());
               val.put(
                     "container_type",
                     containerItem.getContainerType());

               arrayofCv[i] = val;
            }
            // An empty array produces no resolver call.
            if (arrayofCv.length > 0)
            {
               ResolverHolder.getResolver()
                     .bulkInsert(DispatchContainersTable.contentUri, arrayofCv);
            }
         }
      }
   }

   @Override
   public void accept(StatusLine statusLine)
   {
      this.statusLine = statusLine;
   }
}
