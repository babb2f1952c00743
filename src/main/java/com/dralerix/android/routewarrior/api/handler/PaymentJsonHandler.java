/*
 * Binds a new PaymentResponse to the shared JSON parsing, which passes it the status line and a
 * 200 reply's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.PaymentResponse;

public class PaymentJsonHandler extends JsonResponseHandler {

	public PaymentJsonHandler() {
		super(new PaymentResponse());
	}
}
