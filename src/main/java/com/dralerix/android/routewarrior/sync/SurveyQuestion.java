/*
 * Fills inherited survey question fields from one server object, mapping "id" to questionId and
 * "questiontype" to type, trimming text fields and keeping current values for absent or null keys;
 * SettingsSync stores the result in its questions table.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

class SurveyQuestion extends com.dralerix.android.routewarrior.model.SurveyQuestion implements JsonConsumer {

	@Override
	public void accept(JSONObject json) {
		if(!json.isNull("id"))
			questionId = json.optLong("id", 0);
		
		if(!json.isNull("question"))
			text = json.optString("question").trim();

		if(!json.isNull("questiontype"))
			type = json.optInt("questiontype", 0);

		if(!json.isNull("sequence"))
			sequence = json.optInt("sequence", 0);

		if(!json.isNull("workflow"))
			workFlow = json.optString("workflow").trim();
	}

}
