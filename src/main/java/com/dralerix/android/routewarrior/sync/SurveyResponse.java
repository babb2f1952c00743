/*
 * Fills inherited response fields from one server object: "surveyquestionId" becomes questionId,
 * the response's own "uuid" becomes responseId and "surveyUuid" links it to its survey as
 * surveyId; strings are trimmed and absent keys skipped.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

class SurveyResponse extends com.dralerix.android.routewarrior.model.SurveyResponse 
					implements JsonConsumer {

	@Override
	public void accept(JSONObject json) {
		if(!json.isNull("surveyquestionId"))
			questionId = json.optLong("surveyquestionId", 0);
		
		if(!json.isNull("response"))
			response = json.optString("response").trim();
		
		if(!json.isNull("uuid"))
			responseId = json.optString("uuid").trim();
		
		if(!json.isNull("surveyUuid"))
			surveyId = json.optString("surveyUuid").trim();
	}

	
}
