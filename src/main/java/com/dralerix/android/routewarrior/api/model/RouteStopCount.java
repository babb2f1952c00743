/*
 * Holds one route's completed and skipped stop counts read from JSON. ServiceSummary fills a list
 * of these from its stopsCount array.
 */
package com.dralerix.android.routewarrior.api.model;

import android.text.TextUtils;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteStopCount implements JsonConsumer{
    private String routeId;
    private int totalCompleted;
    private int totalSkipped;

    public String getRouteId() {
        return routeId;
    }

    public int getTotalCompleted() {
        return totalCompleted;
    }

    public int getTotalSkipped() {
        return totalSkipped;
    }

    @Override
    public void accept(JSONObject json) {
        try{
            if (!TextUtils.isEmpty(json.optString("routeId")))
                this.routeId = json.getString("routeId");
            // A negative or missing count leaves the total at 0. A fractional count such as 3.7
            // becomes 3 through optInt and getInt.
            if (json.optInt("totalCompleted",-1) > -1)
                this.totalCompleted = json.getInt("totalCompleted");
            if (json.optInt("totalSkipped",-1) > -1)
                this.totalSkipped = json.getInt("totalSkipped");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
