/*
 * Gives the shared JSON parsing a new SessionList, which receives the status line and a 200 body's
 * object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.SessionList;

public class SessionListJsonHandler extends JsonResponseHandler {

	public SessionListJsonHandler() {
		super(new SessionList());
	}
}
