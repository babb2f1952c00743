/*
 * Collects route summaries from the "routesummaries" array of a server reply into this list
 * itself, parsing each object element with a RouteSummaryResponse. Nothing is written to storage.
 * Elements that are not objects are skipped. An absent, null, non-array or empty value leaves the
 * list unchanged. The status line is kept separately through accept(StatusLine).
 */
package com.dralerix.android.routewarrior.sync;

import java.util.ArrayList;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

public class RouteSummaryListResponse extends ArrayList implements JsonConsumer, StatusLineConsumer {

    /**
     * A fixed serialization id, needed because ArrayList is Serializable.
     */
    private static final long serialVersionUID = 3327171396457319309L;
    private StatusLine statusLine;

    @Override
    public void accept(StatusLine object) {
        statusLine = object;
    }

    @Override
    public void accept(JSONObject object) {
        if (!object.isNull("routesummaries")) {
            JSONArray routeSummaryArray = object.optJSONArray("routesummaries");
            if (null != routeSummaryArray && routeSummaryArray.length() > 0) {
                for (int i = 0; i < routeSummaryArray.length(); i++) {
                    JSONObject summary = routeSummaryArray.optJSONObject(i);
                    if (null != summary) {
                        // A new parser per element, since each one becomes a separate list entry.
                        RouteSummaryResponse routeSummary = new RouteSummaryResponse();
                        routeSummary.accept(summary);
                        // add to the list
                        add(routeSummary);
                    }
                }
            }
        }
    }
}
