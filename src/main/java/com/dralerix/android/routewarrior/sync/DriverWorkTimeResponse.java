/*
 * Reads one driver work-time record from a JSON object into fields, and separately keeps the HTTP
 * status line handed in by the caller. Each field is set only when its key is present and not JSON
 * null. An absent key leaves the previous value: null for the boxed Long and String fields, and 0
 * for workTimeInMinutes. Only start time, end time and minutes have getters.
 */
package com.dralerix.android.routewarrior.sync;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

import org.apache.http.StatusLine;
import org.json.JSONObject;

public class DriverWorkTimeResponse implements JsonConsumer, StatusLineConsumer {

    private StatusLine statusLine;
    private Long driverId;
    private String routeId;
    private String truckId;
    private Long startTime;
    private Long endTime;
    /**
     * A primitive, so it reads 0 rather than null when the reply lacks this key.
     */
    private long workTimeInMinutes;

    @Override
    public void accept(JSONObject object) {
        if (object != null) {
            if (!object.isNull("driverId")) {
                // A value that is present but not numeric, such as "abc", stores the fallback -1
                // instead of leaving the field null.
                driverId = object.optLong("driverId", -1);
            }
            if (!object.isNull("routeId")) {
                routeId = object.optString("routeId", "");
            }
            if (!object.isNull("truckId")) {
                truckId = object.optString("truckId", "");
            }
            if (!object.isNull("startTime")) {
                startTime = object.optLong("startTime", -1);
            }
            if (!object.isNull("endTime")) {
                endTime = object.optLong("endTime", -1);
            }
            if (!object.isNull("workTimeInMinutes")) {
                // optInt gives an int that widens to long, with 0 as the fallback for a value that
                // cannot be read as a number.
                workTimeInMinutes = object.optInt("workTimeInMinutes", 0);
            }
        }
    }

    /**
     * @return the startTime
     */
    public Long getStartTime() {
        return startTime;
    }

    /**
     * @return the endTime
     */
    public Long getEndTime() {
        return endTime;
    }

    /**
     * @return the workTimeInMinutes
     */
    public long getWorkTimeInMinutes() {
        return workTimeInMinutes;
    }

    @Override
    public void accept(StatusLine object) {
        statusLine = object;
    }

}
