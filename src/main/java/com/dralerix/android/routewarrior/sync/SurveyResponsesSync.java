/*
 * Inserts the "surveyresponses" array of a sync response into the survey responses table, parsing
 * each object through SurveyResponse and sending all rows in one bulkInsert. Nothing is deleted
 * first, and a missing, null or non-array value inserts nothing. The status line from the other
 * accept overload is only kept in a field.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.SurveyResponsesTable;

public class SurveyResponsesSync implements JsonConsumer, StatusLineConsumer {

	private StatusLine statusLine;
	
	@Override
	public void accept(JSONObject json) {
		if(!json.isNull("surveyresponses")){
			JSONArray jsonArray = json.optJSONArray("surveyresponses");
			if(jsonArray != null){
				// One slot per JSON entry; a skipped non-object entry leaves its slot null, so
				// [{...}, 7] yields a two-slot array whose second slot is null.
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonSurveyResponse = jsonArray.optJSONObject(i);
					if(jsonSurveyResponse == null) continue;
					SurveyResponse surveyResponse = new SurveyResponse();
					surveyResponse.accept(jsonSurveyResponse);
					ContentValues cv = new ContentValues();
					cv.put("question_id", surveyResponse.getQuestionId());
					cv.put("response", surveyResponse.getResponse());
					cv.put("response_id", surveyResponse.getResponseId());
					cv.put("survey_id", surveyResponse.getSurveyId());
					contentValues[i] = cv;
				}
				// The check uses the JSON array length, so only an empty array avoids the provider
				// call.
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(SurveyResponsesTable.contentUri, contentValues);
				}
			}
		}
	}

	@Override
	public void accept(StatusLine statusline) {
		statusLine = statusline;
	}

}
