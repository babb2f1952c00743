/*
 * Reads one route's ids, start and end times, minutes worked and facility id from JSON.
 * ServiceSummary creates one for each entry of its routes array.
 */
package com.dralerix.android.routewarrior.api.model;

import android.text.TextUtils;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteInfo implements JsonConsumer{

    private String routeId;
    private String truckId;
    private Long startTime;
    private Long endTime;
    private Long timeWorkedInMinutes;
    private long designatedFacilityId;

    public String getRouteId() {
        return routeId;
    }

    public String getTruckId() {
        return truckId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getTimeWorkedInMinutes() {
        return timeWorkedInMinutes;
    }

    @Override
    public void accept(JSONObject json) {
        try {
            if (!TextUtils.isEmpty(json.optString("routeId")))
                routeId = json.getString("routeId");
            if (!TextUtils.isEmpty(json.optString("truckId")))
                truckId = json.getString("truckId");
            // optLong returns -1 for a missing or non-numeric key. So startTime, endTime and
            // timeWorkedInMinutes stay null unless the value is 0 or more, and their getters can
            // return null.
            if (json.optLong("startTime", -1) > -1)
                startTime = json.getLong("startTime");
            if (json.optLong("endTime", -1) > -1)
                endTime = json.getLong("endTime");
            if (json.optLong("timeWorkedInMinutes", -1) > -1)
                timeWorkedInMinutes = json.getLong("timeWorkedInMinutes");
            // Read as an int and widened into the long field. A missing, non-numeric or negative
            // id leaves it at 0.
            if (json.optInt("designatedFacilityId", -1) > -1){
                designatedFacilityId = json.getInt("designatedFacilityId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
