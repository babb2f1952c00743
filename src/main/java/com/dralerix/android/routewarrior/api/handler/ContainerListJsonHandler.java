/*
 * Wires a new ContainerListHandler into the shared JSON parsing, which passes it the status line
 * and a 200 reply's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.ContainerListHandler;

public class ContainerListJsonHandler extends JsonResponseHandler {

	public ContainerListJsonHandler() {
		super(new ContainerListHandler());
	}
}
