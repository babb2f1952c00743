package com.dralerix.android.routewarrior.callback;

import org.json.JSONObject;

/**
 * Interface used to obtain the contents of an object formatted as a JSONObject.
 */
public interface JsonSupplier {
    /**
     * Builds the JSON form from the object's state at the time of the call.
     */
    public JSONObject build();
}
