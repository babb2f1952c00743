/*
 * Copies one server survey object into inherited model fields: "oktocontact" becomes a boolean
 * that is true only for 1, "servicehistoryId" lands in recordId, string fields are trimmed, and
 * absent or null keys leave fields untouched.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

class Survey extends com.dralerix.android.routewarrior.model.Survey implements JsonConsumer{

	@Override
	public void accept(JSONObject json) {
		if(!json.isNull("oktocontact"))
			okToContact = json.optInt("oktocontact", 0) == 1;
		
		if(!json.isNull("respondername"))
			responderName = json.optString("respondername").trim();
		
		if(!json.isNull("respondertitle"))
			responderTitle = json.optString("respondertitle").trim();
		
		if(!json.isNull("servicehistoryId"))
			recordId = json.optString("servicehistoryId").trim();
		
		if(!json.isNull("uuid"))
			uuid = json.optString("uuid").trim();
	}
	
	
}
