/*
 * Binds a fresh TrailersSync to the shared JSON parsing, which gives it the status line and a 200
 * reply's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.TrailersSync;

public class TrailersJsonHandler extends JsonResponseHandler {

	public TrailersJsonHandler() {
		super(new TrailersSync());
	}
}
