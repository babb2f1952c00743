/*
 * Binds a fresh InventoryActivityListResponse to the shared JSON parsing, which gives it the
 * status line and, on a 200 reply, the JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.InventoryActivityListResponse;

public class InventoryActivityListJsonHandler extends JsonResponseHandler {

	public InventoryActivityListJsonHandler() {
		super(new InventoryActivityListResponse());
	}
}
