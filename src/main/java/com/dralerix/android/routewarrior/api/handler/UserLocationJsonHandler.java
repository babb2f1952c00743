/*
 * Gives the shared JSON parsing a fresh UserLocationList, which receives the status line and, on
 * 200, the parsed JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.UserLocationList;

public class UserLocationJsonHandler extends JsonResponseHandler {

	public UserLocationJsonHandler() {
		super(new UserLocationList());
	}
}
