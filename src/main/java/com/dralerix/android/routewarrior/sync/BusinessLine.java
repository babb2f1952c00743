/*
 * BusinessLine copies a line-of-business definition from JSON into the inherited model fields,
 * trimming strings and turning 0/1 integer flags into booleans. A key that is missing or null
 * leaves its field untouched.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

class BusinessLine extends com.dralerix.android.routewarrior.model.LineOfBusiness implements JsonConsumer {
	
	@Override
	public void accept(JSONObject obj) {
		if (!obj.isNull("id")) {
			// A value that cannot be read as a long falls back to 0.
			id = obj.optLong("id", 0);
		}
		if (!obj.isNull("lineofbusiness")) {
			lineOfBusiness = obj.optString("lineofbusiness").trim();
		}
		if (!obj.isNull("name")) {
			name = obj.optString("name").trim();
		}
		if (!obj.isNull("requireendmileage")) {
			// Only exactly 1 gives true, so "requireendmileage": 1 is true, while 0, 2 or an
			// unreadable value (default 0) is false. The three flags below follow the same rule.
			requireEndMileage = obj.optInt("requireendmileage", 0) == 1;
		}
		if (!obj.isNull("requirestartmileage")) {
			requireStartMileage = obj.optInt("requirestartmileage", 0) == 1;
		}
		if (!obj.isNull("enablepercentwater")) {
			enablePercentWater = obj.optInt("enablepercentwater", 0) == 1;
		}
		if (!obj.isNull("enablereceiptprinting")) {
			enableReceiptPrinting = obj.optInt("enablereceiptprinting", 0) == 1;
		}
	}
	
}
