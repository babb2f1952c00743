/*
 * Wraps a response entity so each read of its body goes through a gzip decompressor.
 */
package com.dralerix.android.routewarrior.api.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipResponseEntity extends HttpEntityWrapper {

	private HttpEntity wrappedEntity;

	public GzipResponseEntity(final HttpEntity entity) {
		super(entity);
		this.wrappedEntity = entity;
	}

	@Override
	public InputStream getContent() {

		try {
			// Each call opens a new decompressing stream over the wrapped content; an IOException,
			// including a bad gzip header, escapes unchecked.
			return new GZIPInputStream(wrappedEntity.getContent());
		} catch (IOException ioe) {
			throw sneakyThrow(ioe);
		}
	}

	@Override
	public long getContentLength() {
		// Reports -1, meaning unknown, because the decompressed size differs from the compressed
		// length on the wire.
		return -1;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
