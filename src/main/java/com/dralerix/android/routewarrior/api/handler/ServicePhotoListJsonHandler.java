/*
 * Wires a fresh ServicePhotoListResponse into the shared JSON parsing, which passes it the status
 * line and, on 200, the parsed object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.ServicePhotoListResponse;

public class ServicePhotoListJsonHandler extends JsonResponseHandler {

	public ServicePhotoListJsonHandler() {
		super(new ServicePhotoListResponse());
	}
}
