/*
 * Hands a new DriverWorkTimeResponse to the shared JSON parsing, which passes it each reply's
 * status line and a 200 body's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.DriverWorkTimeResponse;

public class DriverWorkTimeJsonHandler extends JsonResponseHandler {

	public DriverWorkTimeJsonHandler() {
		super(new DriverWorkTimeResponse());
	}
}
