/*
 * Queues a POST to routedriver that reports which driver, route and truck are working. The setters
 * fill private fields, and build() copies every field into a JSON object. A JSONException is
 * rethrown unchecked, so build() keeps the JsonSupplier-style signature with no throws clause.
 */
package com.dralerix.android.routewarrior.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverRouteRequest extends BaseRequest {
    /**
     * Stays -1 and is sent as such unless setDriverId is called.
     */
    private long driverId = -1;
    private String routeId;
    private String truckId;
    private String workDate;
    private long startTime;
    private long endTime;
    private int hoursWorked;
    private String designatedFacility;
    private Long designatedFacilityId;
    private String routeSessionId;

    public DriverRouteRequest() {
        super(HttpMethod.POST);
        path = "routedriver";
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }

    /**
     * The timestamp is sent unchanged as startTime.
     */
    public void setStartTime(long tstamp) {
        startTime = tstamp;
    }

    public void setDesignatedFacility(String name) {
        designatedFacility = name;
    }
    
    public void setDesignatedFacilityId(Long id) {
        designatedFacilityId = id;
    }

    public void setRouteSessionId(String id) {
        routeSessionId = id;
    }

    @Override
    public JSONObject build() {
        JSONObject json = new JSONObject();

        // Android's JSONObject.put removes the key when the value is null, so unset string fields
        // and a null designatedFacilityId are left out of the payload rather than sent as null.
        try {
            json.put("driverId", driverId);
            json.put("routeId", routeId);
            json.put("truckId", truckId);
            json.put("workdate", workDate);
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            json.put("hoursWorked", hoursWorked);
            json.put("designatedFacility", designatedFacility);
            json.put("designatedFacilityId", designatedFacilityId);
            json.put("routeSessionId", routeSessionId);
            return json;
        }
        catch (JSONException ex) {
            // Written as throw so the compiler sees the method end here; sneakyThrow itself never
            // returns.
            throw sneakyThrow(ex);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure turns the cast into a no-op at run time, so the original JSONException
        // propagates even though no checked exception is declared.
        throw (T) thrown;
    }
}
