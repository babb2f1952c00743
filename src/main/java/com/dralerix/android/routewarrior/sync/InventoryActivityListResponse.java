/*
 * Copies inventory activity records from a server reply into local storage. accept(JSONObject)
 * walks the "inventoryactivities" array and has an InventoryActivityResponse parse each object. It
 * maps that parser's getters onto column names in a ContentValues row. All rows then go to a
 * single bulkInsert against the InventoryActivities content URI.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import com.dralerix.android.routewarrior.content.InventoryActivities;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

public class InventoryActivityListResponse implements JsonConsumer,
        StatusLineConsumer {

    private StatusLine statusLine;

    @Override
    public void accept(JSONObject object) {
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // skips the whole import.
        if (!object.isNull("inventoryactivities")) {
            JSONArray activityArray = object.optJSONArray("inventoryactivities");
            // optJSONArray returns null when the value is not an array, for example a string under
            // this key, which also skips the import.
            if (null != activityArray) {
                // One row slot per array element, so index i of the array lines up with index i of
                // values.
                ContentValues[] values = new ContentValues[activityArray.length()];
                for (int i = 0; i < activityArray.length(); i++) {
                    JSONObject activityJson = activityArray.optJSONObject(i);
                    if (null != activityJson) {
                        // A fresh parser per element, because the parser only overwrites keys that
                        // are present and would otherwise carry values over from the previous
                        // activity.
                        InventoryActivityResponse activity = new InventoryActivityResponse();
                        activity.accept(activityJson);
                        ContentValues actValues = new ContentValues();
                        actValues.put("action_type", activity.getActionType());
                        actValues.put("dsli_id", activity.getDsliId());
                        actValues.put("quantity", activity.getQuantity());
                        actValues.put("record_id", activity.getRecordId());
                        actValues.put("serial_number", activity.getSerialNumber());
                        actValues.put("uuid", activity.getUuid());
                        actValues.put("type_id", activity.getTypeId());
                        actValues.put("uom_id", activity.getUomId());
                        actValues.put("volume", activity.getVolume());
                        values[i] = actValues;
                    }
                }
                // perform a bulk insert into the provider
                if (values.length > 0) {
                    ResolverHolder.getResolver().bulkInsert(
                            InventoryActivities.contentUri, values);
                }
            }
        }
    }

    @Override
    public void accept(StatusLine object) {
        statusLine = object;
    }

}
