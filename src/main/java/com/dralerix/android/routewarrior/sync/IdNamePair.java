/*
 * IdNamePair reads an "id" and a trimmed "name" from JSON into the inherited PayMethod fields. A
 * missing or null key leaves its field unchanged.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.PayMethod;

class IdNamePair extends PayMethod implements JsonConsumer {
	
	@Override
	public void accept(JSONObject obj) {
		if (!obj.isNull("id")) {
			methodId = obj.optLong("id", 0);
		}
		if (!obj.isNull("name")) {
			name = obj.optString("name").trim();
		}
	}
	
}
