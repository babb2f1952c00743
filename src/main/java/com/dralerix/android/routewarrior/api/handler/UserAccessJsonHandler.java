/*
 * Binds a new UserAccessResponse to the shared JSON parsing, which gives it the status line and a
 * 200 reply's JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.UserAccessResponse;

public class UserAccessJsonHandler extends JsonResponseHandler {

	public UserAccessJsonHandler() {
		super(new UserAccessResponse());
	}
}
