/*
 * Hands a fresh TruckInspectionsSync to the shared JSON parsing, which feeds it the status line
 * and, on 200, the JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.TruckInspectionsSync;

public class TruckInspectionsJsonHandler extends JsonResponseHandler {

	public TruckInspectionsJsonHandler() {
		super(new TruckInspectionsSync());
	}
}
