/*
 * Copies the "trucks" array of a response into the trucks table. A package-private Truck parses
 * each element, and its id, unit id, capacity and trailer flag fill one ContentValues at the same
 * index. All rows are inserted with a single bulkInsert. The status line is only stored.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentResolver;
import android.content.ContentValues;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.TrucksTable;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

public class TrucksSync implements JsonConsumer, StatusLineConsumer {
  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("trucks")) {
      JSONArray trucks = jobj.optJSONArray("trucks");
      if (trucks != null) {
        // Indices follow the JSON array, so a non-object element leaves a null slot.
        ContentValues[] values = new ContentValues[trucks.length()];

        for (int i = 0; i < trucks.length(); i++) {
          JSONObject driverTruck = trucks.optJSONObject(i);
          if (driverTruck != null) {
            Truck truck = new Truck();
            truck.accept(driverTruck);

            ContentValues cv = new ContentValues();
            cv.put("truck_id", truck.getTruckId());
            cv.put("default_uom_id", truck.getUomId());
            cv.put("max_capacity", truck.getMaxCapacity());
            // Stored as the boolean from Truck.accept, which is true only when "enabletrailer" was
            // 1.
            cv.put("enable_trailer", truck.getTrailerEnabled());

            values[i] = cv;
          }
        }
        // Skipped when the array is empty.
        if (values.length > 0) {
          ContentResolver resolver = ResolverHolder.getResolver();
          resolver.bulkInsert(TrucksTable.contentUri, values);
        }
      }
    }
  }
  private StatusLine statusLine;

  @Override
  public void accept(StatusLine s) {
    statusLine = s;
  }
}
