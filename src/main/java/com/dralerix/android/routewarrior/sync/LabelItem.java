package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.ServiceRecord;

public class LabelItem extends ServiceRecord implements JsonConsumer {
	
	@Override
	public void accept(JSONObject obj) {
		if (!obj.isNull("id")) {
			// When "id" is present but not numeric, the fallback is -1, not 0 as in the sibling
			// parsers.
			id = obj.optInt("id", -1);
		}
		if (!obj.isNull("label")) {
			// The JSON "label" is stored into the inherited code field.
			code = obj.optString("label").trim();
		}
	}
	
}
