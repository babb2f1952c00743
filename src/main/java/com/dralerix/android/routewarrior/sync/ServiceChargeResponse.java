/*
 * Parses one service charge object into the inherited ServiceHistoryCharge fields. The charge code
 * comes from "chargecodeId" and the record link from "servicehistoryId". Each key is used only
 * when present and not JSON null, and text is trimmed.
 */
package com.dralerix.android.routewarrior.sync;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.ServiceHistoryCharge;

import org.json.JSONObject;

class ServiceChargeResponse extends ServiceHistoryCharge implements JsonConsumer {

    @Override
    public void accept(JSONObject object) {
        if (!object.isNull("chargecodeId")) {
            // The code is stored as text even when the server sends a number, for example 17
            // becomes "17".
            this.chargeCode = object.optString("chargecodeId").trim();
        }
        if (!object.isNull("uuid")) {
            uuid = object.optString("uuid").trim();
        }
        if (!object.isNull("quantity")) {
            // A value that is not numeric falls back to 0.0.
            quantity = object.optDouble("quantity", 0.0d);
        }
        if (!object.isNull("rate")) {
            rate = object.optDouble("rate", 0.0d);
        }
        if (!object.isNull("servicehistoryId")) {
            serviceHistoryId = object.optString("servicehistoryId").trim();
        }
        if (!object.isNull("dsliId")) {
            dsliId = object.optLong("dsliId", 0L);
        }
        if (!object.isNull("included")) {
            // Only the integer 1 marks a charge as included; 0, 2 or a value that is not numeric
            // all give false.
            included = object.optInt("included", 0) == 1 ? true : false;
        }
    }
}
