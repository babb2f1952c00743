/*
 * Reads one route summary into a WorkorderItem. Route-level keys fill the route fields the same
 * way a full route does. Driver and progress keys go into generic workorder fields:
 * "actualstarttime" to name, "driverId" to id, "drivername" to code, "percentcompleted" to price,
 * "remainingstops" to sortOrder, "remainingquantity" to quantity, "scheduledquantity" to status
 * and "truckId" to description. Each key is copied only when present and not JSON null.
 */
package com.dralerix.android.routewarrior.sync;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.WorkorderItem;

import org.json.JSONObject;

class RouteSummaryResponse extends WorkorderItem implements JsonConsumer {

    @Override
    public void accept(JSONObject object) {
        if (!object.isNull("dailyrouterecordId")) {
            dailyRouteRecordId = object.optLong("dailyrouterecordId", -1);
        }
        if (!object.isNull("defaultdriverId")) {
            defaultDriver = object.optLong("defaultdriverId", -1);
        }
        if (!object.isNull("defaultstarttime")) {
            defaultStartTime = object.optString("defaultstarttime").trim();
        }
        if (!object.isNull("id")) {
            routeId = object.optString("id").trim();
        }
        if (!object.isNull("routelob")) {
            lineOfBusiness = object.optString("routelob").trim();
        }
        if (!object.isNull("schedulestarttime")) {
            scheduledStartTime = object.optString("schedulestarttime").trim();
        }
        if (!object.isNull("statusId")) {
            statusId = object.optLong("statusId", -1);
        }
        if (!object.isNull("stops")) {
            stops = object.optInt("stops");
        }
        if (!object.isNull("workdate")) {
            workDate = object.optString("workdate").trim();
        }
        // Readers of a summary must follow this mapping; for example the driver's name sits in
        // code and the percentage complete in price.
        if (!object.isNull("actualstarttime")) {
            name = object.optString("actualstarttime").trim();
        }
        if (!object.isNull("driverId")) {
            id = object.optLong("driverId", -1);
        }
        if (!object.isNull("drivername")) {
            code = object.optString("drivername").trim();
        }
        if (!object.isNull("id")) {
            routeId = object.optString("id").trim();
        }
        if (!object.isNull("percentcompleted")) {
            // optDouble without a fallback yields NaN for a value that is not numeric, such as
            // "n/a".
            price = object.optDouble("percentcompleted");
        }
        if (!object.isNull("remainingstops")) {
            // sortOrder carries the count of remaining stops, and optInt gives 0 if the value is
            // not numeric.
            sortOrder = object.optInt("remainingstops");
        }
        if (!object.isNull("remainingquantity")) {
            quantity = object.optInt("remainingquantity");
        }
        if (!object.isNull("scheduledquantity")) {
            // status holds the scheduled quantity, not a status code.
            status = object.optInt("scheduledquantity");
        }
        if (!object.isNull("truckId")) {
            // The truck id is kept as trimmed text in description.
            description = object.optString("truckId").trim();
        }
    }

}
