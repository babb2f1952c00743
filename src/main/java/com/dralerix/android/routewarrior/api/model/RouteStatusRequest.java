/*
 * Builds a PUT request carrying a route status id and an optional client time. setRouteId replaces
 * the bare path route with route/<id>.
 */
package com.dralerix.android.routewarrior.api.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteStatusRequest extends BaseRequest {
    private String routeId;
    private Date clientTime;
    /**
     * -1 is sent as is when setStatusId was never called.
     */
    private long statusId = -1;
    private String statusText;

    public RouteStatusRequest() {
        super(HttpMethod.PUT);
        this.path = "route";
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
        // Each call rebuilds the path from scratch, so route id r1 gives route/r1 and a null id
        // gives route/null.
        path = "route/" + this.routeId;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setClientTime(Date clientTime) {
        this.clientTime = clientTime;
    }

    @Override
    public JSONObject build() {
        try {
            JSONObject json = new JSONObject();
            json.put("statusId", statusId);

            // The time goes out as epoch milliseconds. The key is left out when no time was set.
            if (clientTime != null)
                json.put("clientTimestamp", clientTime.getTime());

            return json;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows the checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
