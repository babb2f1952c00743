/*
 * Wires a new MechanicListHandler into the shared JSON parsing, which feeds it the status line and
 * a 200 body's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.MechanicListHandler;

public class MechanicListJsonHandler extends JsonResponseHandler {

	public MechanicListJsonHandler() {
		super(new MechanicListHandler());
	}
}
