/*
 * Hands a new ChargeCodeListHandler to the shared JSON parsing so it gets the status line and, on
 * 200, the parsed object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.ChargeCodeListHandler;

public class ChargeCodeListJsonHandler extends JsonResponseHandler {

	public ChargeCodeListJsonHandler() {
		super(new ChargeCodeListHandler());
	}
}
