/*
 * Parses the "routes" array of a server reply and uses each route object twice. It becomes a
 * ContentValues row for the RoutesTable provider. It is also appended to this list itself, since
 * the class extends ArrayList<RouteState>. Rows are gathered in one array and written with a
 * single bulkInsert after the loop. The status line given to accept(StatusLine) is returned by
 * getStatusLine, so a caller can check the HTTP result next to the parsed routes.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import java.util.ArrayList;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.RoutesTable;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.storage.RouteState;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

public class RouteListResponse extends ArrayList<RouteState> implements JsonConsumer, StatusLineConsumer {

    /**
     * A fixed serialization id, needed because ArrayList is Serializable.
     */
    private static final long serialVersionUID = 7818418020098795413L;
    private StatusLine statusLine;

    @Override
    public void accept(JSONObject object) {
        // A missing or null "routes" key skips both the provider insert and the in-memory list.
        if (!object.isNull("routes")) {
            JSONArray routeArray = object.optJSONArray("routes");
            // A value that is not an array makes optJSONArray return null, which also leaves both
            // untouched.
            if (null != routeArray) {
                // Slot i holds the row for array element i.
                ContentValues[] values = new ContentValues[routeArray.length()];
                for (int i = 0; i < routeArray.length(); i++) {
                    JSONObject routeJson = routeArray.optJSONObject(i);
                    if (null != routeJson) {
                        // A new parser per route, so fields missing from one route are not taken
                        // from the route parsed before it.
                        RouteResponse route = new RouteResponse();
                        route.accept(routeJson);
                        ContentValues rtValues = new ContentValues();
                        rtValues.put("routeId", route.getRouteId());
                        rtValues.put("routeDailyRouteRecordId", route.getDailyRouteRecordId());
                        rtValues.put("routeDefaultDriver", route.getDefaultDriver());
                        rtValues.put("routeDefaultStartTime", route.getDefaultStartTime());
                        rtValues.put("routeLineOfBusiness", route.getLineOfBusiness());
                        rtValues.put("routeScheduledStartTime", route.getScheduledStartTime());
                        rtValues.put("routeStatusId", route.getStatusId());
                        rtValues.put("routeStops", route.getStops());
                        rtValues.put("routeWorkDate", route.getWorkDate());
                        rtValues.put("routeCompanyAddress", route.getCompanyAddress());
                        rtValues.put("routeCompanyBicLicenseNumber", route.getCompanyBicLicenseNumber());
                        rtValues.put("routeCompanyCity", route.getCompanyCity());
                        rtValues.put("routeCompanyLicenseNumber", route.getCompanyLicenseNumber());
                        rtValues.put("routeCompanyName", route.getCompanyName());
                        rtValues.put("routeCommpanyPhone", route.getCompanyPhone());
                        rtValues.put("routeCompanyState", route.getCompanyState());
                        rtValues.put("routeCompanyZip", route.getCompanyZip());
                        values[i] = rtValues;
                        // The same parsed object that fed the row is kept in memory, so callers
                        // get the routes without reading them back from the provider.
                        add(route);
                    }
                }
                // perform a bulk insert into the provider
                if (values.length > 0) {
                    ResolverHolder.getResolver().bulkInsert(
                            RoutesTable.contentUri, values);
                }
            }
        }
    }

    /**
     * @return the statusLine
     */
    public StatusLine getStatusLine() {
        return statusLine;
    }

    @Override
    public void accept(StatusLine object) {
        statusLine = object;
    }
}
