/*
 * Hands a new TicketPhotosSync to the shared JSON parsing, which feeds it the status line and, on
 * 200, the parsed object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.TicketPhotosSync;

public class TicketPhotosJsonHandler extends JsonResponseHandler {

	public TicketPhotosJsonHandler() {
		super(new TicketPhotosSync());
	}
}
