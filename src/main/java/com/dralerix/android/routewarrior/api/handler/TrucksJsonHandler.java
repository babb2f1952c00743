/*
 * Wires a new TrucksSync into the shared JSON parsing, which passes it the status line and a 200
 * body's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.TrucksSync;

public class TrucksJsonHandler extends JsonResponseHandler {

	public TrucksJsonHandler() {
		super(new TrucksSync());
	}
}
