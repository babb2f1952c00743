/*
 * Hands a fresh RouteSummaryListResponse to the shared JSON parsing, which feeds it the status
 * line and, on 200, the parsed object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.RouteSummaryListResponse;

public class RouteSummaryListJsonHandler extends JsonResponseHandler {

	public RouteSummaryListJsonHandler() {
		super(new RouteSummaryListResponse());
	}
}
