/*
 * Wires a new TicketsSync into the shared JSON parsing, which passes it the status line and a 200
 * body's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.TicketsSync;

public class TicketsJsonHandler extends JsonResponseHandler {

	public TicketsJsonHandler() {
		super(new TicketsSync());
	}
}
