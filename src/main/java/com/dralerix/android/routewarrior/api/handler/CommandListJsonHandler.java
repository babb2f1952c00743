/*
 * Gives the shared JSON parsing a new CommandListResponse, which gets the status line and a 200
 * reply's JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.CommandListResponse;

public class CommandListJsonHandler extends JsonResponseHandler {

	public CommandListJsonHandler() {
		super(new CommandListResponse());
	}
}
