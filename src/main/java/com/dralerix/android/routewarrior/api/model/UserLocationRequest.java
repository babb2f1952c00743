/*
 * Carries one location report: position, accuracy, heading, speed, timestamps, and user, route and
 * route-session ids. Each is set by its own setter and turned into the JSON body of a POST to
 * userlocation. The constructor tags the request REMOTE_COMMANDS with priority -1. build() formats
 * the two primitive timestamps through the inherited dateFormat, while lastReportingTimestamp is
 * sent as a raw number.
 */
package com.dralerix.android.routewarrior.api.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLocationRequest extends BaseRequest {

    private float accuracy;
    private float direction;
    private long endTimestamp;
    private double latitude;
    private double longitude;
    private long clientTimestamp;
    /**
     * It is boxed so it can be null. org.json drops a key put with null, so an unset value leaves
     * lastReportingTimestamp out of the body.
     */
    private Long lastReportingTimestamp;
    private long userId;
    private String routeId;
    private float velocity;
    private String routeSessionId;

    public UserLocationRequest() {
        super(HttpMethod.POST);
        this.path = "userlocation";
        requestType = RequestType.REMOTE_COMMANDS;
        priority = -1;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setClientTimestamp(long clientTimestamp) {
        this.clientTimestamp = clientTimestamp;
    }

    public void setLastReportingTimestamp(Long lastReportingTimestamp) {
        this.lastReportingTimestamp = lastReportingTimestamp;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }

    public void setRouteSessionId(String routeSessionId) {
        this.routeSessionId = routeSessionId;
    }

    @Override
    public JSONObject build() {
        try {
            JSONObject json = new JSONObject();

            // One Date is reused for both timestamps. Each value is formatted right after its
            // setTime, so moving a format call past the next setTime would send the wrong instant.
            Date date = new Date();
            date.setTime(clientTimestamp);
            // An unset clientTimestamp stays 0 and is formatted as the epoch instant rather than
            // left out. The same holds for endTimestamp.
            json.put("clientTimestamp", dateFormat.format(date));
            json.put("lastReportingTimestamp", lastReportingTimestamp);

            date.setTime(endTimestamp);
            json.put("endTimestamp", dateFormat.format(date));
            // org.json rejects NaN and infinite numbers, so such an accuracy, direction or
            // velocity makes put throw JSONException, which is rethrown unchecked.
            json.put("accuracy", accuracy);
            json.put("direction", direction);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            // The server key is usrId, not userId.
            json.put("usrId", userId);
            json.put("velocity", velocity);
            // A null route session id or route id leaves that key out of the body.
            json.put("routeSessionId", routeSessionId);
            json.put("routeId", routeId);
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
