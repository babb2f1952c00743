/*
 * Writes the "surveys" array of a sync response to the surveys table: each object is parsed by the
 * package's Survey subclass, its getters fill a ContentValues row, and all rows go in through one
 * bulkInsert. No rows are cleared first, and an absent, null or non-array value writes nothing.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.SurveysTable;

public class SurveysSync implements JsonConsumer, StatusLineConsumer {

	private StatusLine statusLine;
	
	@Override
	public void accept(JSONObject json) {
		if(!json.isNull("surveys")){
			JSONArray jsonArray = json.optJSONArray("surveys");
			if(jsonArray != null){
				// Sized to the JSON array, so a non-object entry skipped below leaves a null slot
				// at its index.
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonSurvey = jsonArray.optJSONObject(i);
					if(jsonSurvey == null) continue;
					Survey survey = new Survey();
					survey.accept(jsonSurvey);
					ContentValues cv = new ContentValues();
					cv.put("ok_to_contact", survey.isOkToContact());
					cv.put("record_id", survey.getRecordId());
					cv.put("responder_name", survey.getResponderName());
					cv.put("responder_title", survey.getResponderTitle());
					cv.put("uuid", survey.getUuid());
					contentValues[i] = cv;
				}
				// An empty JSON array gives a zero-length array and no provider call.
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(SurveysTable.contentUri, contentValues);
				}
			}
		}
	}

	@Override
	public void accept(StatusLine statusline) {
		statusLine = statusline;
	}

}
