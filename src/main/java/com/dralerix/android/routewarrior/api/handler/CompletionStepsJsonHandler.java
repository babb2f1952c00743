/*
 * Hands a fresh CompletionStepsHandler to the shared JSON parsing, which gives it the status line
 * and, on 200, the parsed object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.CompletionStepsHandler;

public class CompletionStepsJsonHandler extends JsonResponseHandler {

	public CompletionStepsJsonHandler() {
		super(new CompletionStepsHandler());
	}
}
