/*
 * Reads one current-inventory entry from JSON into the inherited container item fields. Short
 * server keys such as "contid", "connumber", "contsize" and "conttype" map to the container id,
 * number, size and type. Each key is copied only when present and not JSON null.
 */
package com.dralerix.android.routewarrior.sync;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.ContainerItem;

import org.json.JSONObject;

public class InventoryResponse extends ContainerItem implements JsonConsumer {

    @Override
    public void accept(JSONObject object) {
        if (!object.isNull("workorderId")) {
            // Numeric keys fall back to -1 when the value is present but not a number; for example
            // "quantity": "many" stores -1.
            workorderId = object.optLong("workorderId", -1);
        }
        if (!object.isNull("externalId")) {
            externalId = object.optLong("externalId", -1);
        }
        if (!object.isNull("quantity")) {
            quantity = object.optLong("quantity", -1);
        }
        if (!object.isNull("contid")) {
            containerId = object.optLong("contid", -1);
        }
        if (!object.isNull("connumber")) {
            // Unlike most parsers in this package, string values here are stored without trimming.
            containerNumber = object.optString("connumber", "");
        }
        if (!object.isNull("contsize")) {
            containerSize = object.optString("contsize", "");
        }
        if (!object.isNull("conttype")) {
            containerType = object.optString("conttype", "");
        }
        if (!object.isNull("uom")) {
            uom = object.optString("uom", "");
        }
    }

}
