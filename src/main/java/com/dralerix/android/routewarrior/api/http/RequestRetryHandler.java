/*
 * Decides whether a failed send is tried again. It gives up past the retry limit or on interrupted
 * or SSL errors, and retries on no-response, unknown-host and socket errors. Any other error is
 * retried only if the request was not yet written, and POST is never retried. Each retry blocks
 * for five seconds first.
 */
package com.dralerix.android.routewarrior.api.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class RequestRetryHandler implements HttpRequestRetryHandler {

	private static HashSet retriableExceptions = new HashSet();
	private static HashSet nonRetriableExceptions = new HashSet();
	private final int maxRetries;
	static {
		retriableExceptions.add(NoHttpResponseException.class);
		retriableExceptions.add(UnknownHostException.class);
		retriableExceptions.add(SocketException.class);

		nonRetriableExceptions.add(InterruptedIOException.class);
		nonRetriableExceptions.add(SSLException.class);

	}

	public RequestRetryHandler(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public boolean retryRequest(IOException e, int executionCount, HttpContext context) {

		// The client sets HTTP_REQ_SENT once the request is written; a missing value counts as not
		// sent.
		Boolean b = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
		boolean sent = (b != null && b.booleanValue());
		boolean retry = false;

		// Non-retriable types are checked first. Because SocketTimeoutException is an
		// InterruptedIOException, timeouts are never retried.
		if (executionCount > maxRetries || matchesAny(nonRetriableExceptions, e)) {
			retry = false;
		} else {

			if (matchesAny(retriableExceptions, e)) {
				retry = true;
			} else {
				if (!sent) {
					retry = true;
				}
			}

			if (retry) {
				HttpUriRequest request = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
				// No retry without the request in the context, and never for POST
				retry = request != null && !request.getMethod().equals("POST");
			}

		}

		if (retry) {
			// Blocks the calling thread; SystemClock.sleep does not throw when interrupted.
			SystemClock.sleep(5000);
		} else {
			e.printStackTrace();
		}

		return retry;
	}

	protected boolean matchesAny(HashSet possibleMatches, Throwable t) {
		for (Iterator it = possibleMatches.iterator(); it.hasNext();) {
			// isInstance also matches subclasses, so a ConnectException counts as a
			// SocketException and is retried.
			if (((Class) it.next()).isInstance(t)) {
				return true;
			}
		}
		return false;
	}

}
