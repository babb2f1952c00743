/*
 * Turns the "dslis" array of a sync response into rows of the dispatch services table. Each object
 * element is parsed by a ChargeCodeItem and copied into a ContentValues keyed by column name. The
 * whole batch then goes to the content resolver in one bulkInsert. The HTTP status line reaches a
 * field through the second accept overload.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.content.DispatchServicesTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

public class ChargeCodeListHandler implements JsonConsumer, StatusLineConsumer
{
   private StatusLine statusLine;

   @Override
   public void accept(JSONObject object)
   {
      // A missing or null "dslis" key writes nothing. No existing rows are deleted here before
      // inserting, unlike in CompletionStepsHandler.
      if (!object.isNull("dslis"))
      {
         JSONArray array = object.optJSONArray("dslis");
         if (array != null)
         {
            // The batch is sized to the JSON array so that slot i holds the values of element i. A
            // skipped element leaves its slot unset.
            ContentValues[] arrayofCv = new ContentValues[array.length()];
            for (int i = 0; i < array.length(); i++)
            {
               // Each object element is passed to ChargeCodeItem.accept, which reads it without a
               // null check; null or non-object elements are skipped.
               JSONObject arrayElement = array.optJSONObject(i);
               if (arrayElement == null)
               {
                  continue;
               }
               ChargeCodeItem chargeCode = new ChargeCodeItem();
               chargeCode.accept(arrayElement);

               ContentValues val = new ContentValues();
               val.put(
                     "charge_code_id",
                     chargeCode.getChargeCodeId());
               val.put("default_qty",
                     chargeCode.getDefaultQty());
               val.put("default_rate",
                     chargeCode.getDefaultRate());
               val.put("included",
                     chargeCode.isIncluded());
               val.put("sequence",
                     chargeCode.getSequence());
               // getServiceId carries the value read from the element's "id" key.
               val.put("service_id",
                     chargeCode.getServiceId());
               val.put("workorder_id",
                     chargeCode.getWorkorderId());
               val.put("work_flow",
                     chargeCode.getWorkFlow());
               val.put("taxes",
                     chargeCode.getTaxes());
               val.put(
                     "dotshipping_Name",
                     chargeCode.getDotshippingName());

               arrayofCv[i] = val;
            }
            // An empty "dslis" array gives a zero-length batch, so the resolver is not called at
            // all.
            if (arrayofCv.length > 0)
            {
               ResolverHolder.getResolver()
                     .bulkInsert(DispatchServicesTable.contentUri, arrayofCv);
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
