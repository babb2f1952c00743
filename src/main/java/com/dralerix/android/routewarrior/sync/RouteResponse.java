/*
 * Fills a RouteState from one route object in the server reply. Top-level keys give the route id,
 * daily route record, default driver, times, line of business, status, stop count, work date and
 * view type. A nested "branch" object supplies the company name, address, city, state, zip, phone
 * and both license numbers. Every key is copied only when present and not JSON null. Text is
 * trimmed, and the long ids fall back to -1 when not numeric.
 */
package com.dralerix.android.routewarrior.sync;

import com.dralerix.android.routewarrior.storage.RouteState;
import com.dralerix.android.routewarrior.callback.JsonConsumer;

import org.json.JSONObject;

class RouteResponse extends RouteState implements JsonConsumer {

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
            // The route id comes from the generic "id" key and is kept as trimmed text even if the
            // server sends a number, for example 42 becomes "42".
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
            // optInt without a fallback gives 0 for a stop count that is not numeric.
            stops = object.optInt("stops");
        }
        if (!object.isNull("workdate")) {
            workDate = object.optString("workdate").trim();
        }
        if (!object.isNull("viewType")) {
            viewType = object.optString("viewType").trim();
        }
        // add the company info
        if (!object.isNull("branch")) {
            // The branch fields are read with the same present-and-not-null rule as the top level;
            // a route without "branch" keeps its existing company values.
            JSONObject branch = object.optJSONObject("branch");
            if (!branch.isNull("companyName")) {
                companyName = branch.optString("companyName").trim();
            }
            if (!branch.isNull("address1")) {
                companyAddress = branch.optString("address1").trim();
            }
            if (!branch.isNull("city")) {
                companyCity = branch.optString("city").trim();
            }
            if (!branch.isNull("state")) {
                companyState = branch.optString("state").trim();
            }
            if (!branch.isNull("zip")) {
                companyZip = branch.optString("zip").trim();
            }
            if (!branch.isNull("phone")) {
                companyPhone = branch.optString("phone").trim();
            }
            if (!branch.isNull("bicLicenseNumber")) {
                companyBicLicenseNumber = branch.optString("bicLicenseNumber").trim();
            }
            if (!branch.isNull("licenseNumber")) {
                companyLicenseNumber = branch.optString("licenseNumber").trim();
            }
        }

    }

}
