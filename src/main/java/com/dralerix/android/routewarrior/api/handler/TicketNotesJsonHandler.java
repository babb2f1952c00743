/*
 * Gives the shared JSON parsing a fresh TicketNotesSync, which receives the status line and a 200
 * reply's JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.TicketNotesSync;

public class TicketNotesJsonHandler extends JsonResponseHandler {

	public TicketNotesJsonHandler() {
		super(new TicketNotesSync());
	}
}
