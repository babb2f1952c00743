/*
 * Binds a new CompanyListHandler to the shared JSON parsing, which feeds it the status line and a
 * 200 body's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.CompanyListHandler;

public class CompanyListJsonHandler extends JsonResponseHandler {

	public CompanyListJsonHandler() {
		super(new CompanyListHandler());
	}
}
