/*
 * Stores the "companies" array of a sync response in the companies table. Each object element is
 * parsed by a CompanyItem and copied column by column into a ContentValues. The batch is written
 * with a single bulkInsert through the shared resolver. The HTTP status line is held separately
 * via accept(StatusLine).
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.content.CompaniesTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

public class CompanyListHandler implements JsonConsumer, StatusLineConsumer
{
   private StatusLine statusLine;

   @Override
   public void accept(JSONObject object)
   {
      if (!object.isNull("companies"))
      {
         JSONArray array = object.optJSONArray("companies");
         if (array != null)
         {
            // There is one slot per JSON element, indexed by position. A non-object element such
            // as a number or JSON null leaves its slot empty and is not parsed.
            ContentValues[] arrayofCv = new ContentValues[array.length()];
            for (int i = 0; i < array.length(); i++)
            {
               JSONObject arrayElement = array.optJSONObject(i);
               if (arrayElement != null)
               {
                  CompanyItem company = new CompanyItem();
                  company.accept(arrayElement);

                  ContentValues val = new ContentValues();
                  val.put("company_id",
                        company.getCompanyId());
                  val.put("company_name",
                        company.getCompanyName());
                  val.put("address1",
                        company.getAddress1());
                  val.put("address2",
                        company.getAddress2());
                  val.put("state",
                        company.getState());
                  val.put("city", company.getCity());
                  val.put("phone",
                        company.getPhone());
                  val.put("emergency_phone",
                        company.getEmergencyPhone());
                  val.put("zip_code",
                        company.getZipCode());

                  arrayofCv[i] = val;
               }
            }
            // For an empty array the resolver is not called. Existing company rows are not removed
            // here.
            if (arrayofCv.length > 0)
            {
               ResolverHolder.getResolver()
                     .bulkInsert(CompaniesTable.contentUri, arrayofCv);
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
