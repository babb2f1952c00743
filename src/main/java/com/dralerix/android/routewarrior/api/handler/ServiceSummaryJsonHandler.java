/*
 * Binds a new ServiceSummary model to the shared JSON parsing, which gives it the status line and
 * a 200 reply's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.api.model.ServiceSummary;

public class ServiceSummaryJsonHandler extends JsonResponseHandler {

	public ServiceSummaryJsonHandler() {
		super(new ServiceSummary());
	}
}
