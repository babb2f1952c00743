/*
 * Wires a new ServiceChargeListResponse into the shared JSON parsing, which passes it each reply's
 * status line and a 200 body's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.ServiceChargeListResponse;

public class ServiceChargeListJsonHandler extends JsonResponseHandler {

	public ServiceChargeListJsonHandler() {
		super(new ServiceChargeListResponse());
	}
}
