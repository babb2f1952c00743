/*
 * Hands a fresh PayHistoryListHandler to the shared JSON parsing, which gives it the status line
 * and, on 200, the parsed object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.PayHistoryListHandler;

public class PayHistoryListJsonHandler extends JsonResponseHandler {

	public PayHistoryListJsonHandler() {
		super(new PayHistoryListHandler());
	}
}
