/*
 * Copies the shared default headers from HttpRequests onto each outgoing request as it is sent,
 * and prints every header when debugging is on.
 */
package com.dralerix.android.routewarrior.api.http;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

import com.dralerix.android.routewarrior.api.ApiClient;

class RequestHeaderInterceptor implements HttpRequestInterceptor {

	final HttpRequests client;

	RequestHeaderInterceptor(HttpRequests client) {
		this.client = client;
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {
		Header[] headers = HttpRequests.headers.getAllHeaders();
		for (Header header : headers) {
			// Headers are added, not replaced, so a request that already carries one of these
			// names gets a second copy.
			request.addHeader(header);
		}

		if (ApiClient.debugEnabled) {
			headers = request.getAllHeaders();
			for (Header header : headers) {
				System.out.println(header.getName() + ": " + header.getValue());
			}
		}
	}
}
