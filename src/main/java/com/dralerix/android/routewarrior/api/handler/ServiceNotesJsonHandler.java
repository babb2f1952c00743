/*
 * Hands a new ServiceNotesResponse to the shared JSON parsing, which feeds it the status line and
 * a 200 body's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.ServiceNotesResponse;

public class ServiceNotesJsonHandler extends JsonResponseHandler {

	public ServiceNotesJsonHandler() {
		super(new ServiceNotesResponse());
	}
}
