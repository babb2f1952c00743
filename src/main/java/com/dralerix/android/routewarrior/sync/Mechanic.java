/*
 * Mechanic reads a trimmed mechanic id and name from JSON into the inherited model fields. A
 * missing or null key leaves its field unchanged.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

class Mechanic extends com.dralerix.android.routewarrior.model.Mechanic implements JsonConsumer {
	
	@Override
	public void accept(JSONObject obj) {
		if (!obj.isNull("mechanicId")) {
			// The id is kept as a string, not parsed as a number.
			mechId = obj.optString("mechanicId").trim();
		}
		if (!obj.isNull("name")) {
			name = obj.optString("name").trim();
		}
	}
}
