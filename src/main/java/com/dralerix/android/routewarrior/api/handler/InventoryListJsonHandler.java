/*
 * Gives the shared JSON parsing a new InventoryListResponse, which receives the status line and a
 * 200 reply's JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.InventoryListResponse;

public class InventoryListJsonHandler extends JsonResponseHandler {

	public InventoryListJsonHandler() {
		super(new InventoryListResponse());
	}
}
