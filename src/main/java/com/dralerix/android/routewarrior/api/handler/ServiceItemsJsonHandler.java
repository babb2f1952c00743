/*
 * Gives the shared JSON parsing a new ServiceItemsSync, which receives the status line and a 200
 * reply's JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.ServiceItemsSync;

public class ServiceItemsJsonHandler extends JsonResponseHandler {

	public ServiceItemsJsonHandler() {
		super(new ServiceItemsSync());
	}
}
