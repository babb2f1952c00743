/*
 * Fills the inherited inventory activity fields from one JSON object. Server keys are renamed on
 * the way, for example "actiontypeId" becomes the action type and "servicehistoryId" the record
 * id. Each key is copied only when present and not JSON null, and text values are trimmed.
 */
package com.dralerix.android.routewarrior.sync;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.InventoryActivity;

import org.json.JSONObject;

public class InventoryActivityResponse extends InventoryActivity implements JsonConsumer {

    @Override
    public void accept(JSONObject object) {
        if (!object.isNull("actiontypeId")) {
            this.actionType = object.optInt("actiontypeId", -1);
        }
        if (!object.isNull("quantity")) {
            // optInt without a fallback gives 0 for a value that is not numeric.
            quantity = object.optInt("quantity");
        }
        if (!object.isNull("serialnumber")) {
            serialNumber = object.optString("serialnumber").trim();
        }
        if (!object.isNull("servicehistoryId")) {
            recordId = object.optString("servicehistoryId").trim();
        }
        if (!object.isNull("uuid")) {
            uuid = object.optString("uuid").trim();
        }
        if (!object.isNull("typeId")) {
            typeId = object.optLong("typeId", 0);
        }
        if (!object.isNull("dsliId")) {
            dsliId = object.optLong("dsliId", 0);
        }
        if (!object.isNull("uomId")) {
            uomId = object.optLong("uomId", 0);
        }
        if (!object.isNull("volume")) {
            // optDouble without a fallback yields NaN when the value cannot be read as a number.
            volume = object.optDouble("volume");
        }
    }

}
