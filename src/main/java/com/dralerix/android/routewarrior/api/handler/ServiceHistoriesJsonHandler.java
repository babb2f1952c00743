/*
 * Binds a fresh ServiceHistoriesParser to the shared JSON parsing, which gives it the status line
 * and, on a 200 reply, the JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.ServiceHistoriesParser;

public class ServiceHistoriesJsonHandler extends JsonResponseHandler {

	public ServiceHistoriesJsonHandler() {
		super(new ServiceHistoriesParser());
	}
}
