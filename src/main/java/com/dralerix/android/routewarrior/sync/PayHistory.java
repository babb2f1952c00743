/*
 * PayHistory fills one payment record from JSON, parsing the date text into epoch milliseconds
 * with the inherited dateFormat. Every other key is copied only when it is present and non-null,
 * so absent keys keep the inherited defaults.
 */
package com.dralerix.android.routewarrior.sync;

import android.text.TextUtils;

import java.text.ParseException;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

class PayHistory extends com.dralerix.android.routewarrior.model.PayHistory implements JsonConsumer {
	
	@Override
	public void accept(JSONObject obj) {
		if (!obj.isNull("date")) {
			String date = obj.optString("date");
			// Empty strings are skipped before parsing, so they never reach the ParseException
			// path.
			if (!TextUtils.isEmpty(date)) {
				try {
					// Parse yields a Date, and getTime gives milliseconds since the epoch.
					this.date = dateFormat.parse(date).getTime();
				} catch (ParseException pe) {
					// When parsing fails, date keeps whatever value it had before, and the
					// remaining keys are still read.
					pe.printStackTrace();
				}
			}
		}
		if (!obj.isNull("uuid")) {
			payId = obj.optString("uuid").trim();
		}
		if (!obj.isNull("paymethodId")) {
			payMethodId = obj.optLong("paymethodId", 0);
		}
		if (!obj.isNull("quantity")) {
			quantity = obj.optDouble("quantity", 0);
		}
		if (!obj.isNull("rate")) {
			rate = obj.optDouble("rate", 0);
		}
		if (!obj.isNull("siteId")) {
			siteId = obj.optLong("siteId", 0);
		}
		if (!obj.isNull("workflow")) {
			workflow = obj.optString("workflow").trim();
		}
		if (!obj.isNull("checknumber")) {
			checkNumber = obj.optInt("checknumber", 0);
		}
		if (!obj.isNull("workorderId")) {
			workorderId = obj.optInt("workorderId", 0);
		}
	}
	
}
