package com.dralerix.android.routewarrior.api.http;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Runs inside HttpClient for every response. Every request asks for gzip, so a body the server sent
 * gzip-encoded is swapped for one that is decompressed as it is read.
 */
class ResponseInterceptor implements HttpResponseInterceptor {

	final HttpRequests client;

	ResponseInterceptor(HttpRequests client) {
		this.client = client;
	}

	@Override
	public void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return;
		}

		Header encoding = entity.getContentEncoding();
		if (encoding == null) {
			return;
		}

		for (HeaderElement element : encoding.getElements()) {
			if (element.getName().equalsIgnoreCase("gzip")) {
				response.setEntity(new GzipResponseEntity(entity));
				return;
			}
		}
	}
}
