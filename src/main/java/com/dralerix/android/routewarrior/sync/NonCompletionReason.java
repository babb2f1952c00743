/*
 * Fills the inherited lookup id and name from one server object, leaving each unchanged when its
 * key is missing or null and trimming the name.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.LookupItem;

class NonCompletionReason extends LookupItem implements JsonConsumer {

	@Override
	public void accept(JSONObject json) {
		if(!json.isNull("id"))
			id = json.optLong("id", 0);
		
		if(!json.isNull("name"))
			name = json.optString("name").trim();
	}

}
