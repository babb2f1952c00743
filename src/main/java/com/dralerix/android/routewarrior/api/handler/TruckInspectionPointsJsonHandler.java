/*
 * Gives the shared JSON parsing a new TruckInspectionPointsHandler, which receives each reply's
 * status line and, on a 200 reply, the parsed JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.TruckInspectionPointsHandler;

public class TruckInspectionPointsJsonHandler extends JsonResponseHandler {

	public TruckInspectionPointsJsonHandler() {
		super(new TruckInspectionPointsHandler());
	}
}
