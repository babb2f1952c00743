/*
 * Gives the shared JSON parsing a new RouteListResponse, which receives the status line and a 200
 * reply's JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.RouteListResponse;

public class RouteListJsonHandler extends JsonResponseHandler {

	public RouteListJsonHandler() {
		super(new RouteListResponse());
	}
}
