/*
 * Wires a new SurveyResponsesSync into the shared JSON parsing, which passes it the status line
 * and a 200 body's JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.SurveyResponsesSync;

public class SurveyResponsesJsonHandler extends JsonResponseHandler {

	public SurveyResponsesJsonHandler() {
		super(new SurveyResponsesSync());
	}
}
