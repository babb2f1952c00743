/*
 * NamedEntity reads an "id" and a trimmed "name" from JSON into the inherited NamedRef fields. A
 * missing or null key leaves its field unchanged.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.NamedRef;

class NamedEntity extends NamedRef implements JsonConsumer {
	
	@Override
	public void accept(JSONObject obj) {
		if (!obj.isNull("id")) {
			refId = obj.optLong("id", 0);
		}
		if (!obj.isNull("name")) {
			name = obj.optString("name").trim();
		}
	}
	
}
