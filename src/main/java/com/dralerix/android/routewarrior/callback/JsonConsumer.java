/*
 * Callback that takes a single JSONObject.
 */
package com.dralerix.android.routewarrior.callback;

import org.json.JSONObject;

public interface JsonConsumer {
    public void accept(JSONObject json);
}
