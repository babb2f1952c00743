/*
 * Binds a new SurveysSync to the shared JSON parsing, which gives it the status line and a 200
 * reply's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.SurveysSync;

public class SurveysJsonHandler extends JsonResponseHandler {

	public SurveysJsonHandler() {
		super(new SurveysSync());
	}
}
