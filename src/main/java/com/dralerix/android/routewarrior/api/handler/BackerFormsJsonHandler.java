/*
 * Wires a fresh BackerFormsSync into the shared JSON parsing, which passes it each reply's status
 * and a 200 body's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.BackerFormsSync;

public class BackerFormsJsonHandler extends JsonResponseHandler {

	public BackerFormsJsonHandler() {
		super(new BackerFormsSync());
	}
}
