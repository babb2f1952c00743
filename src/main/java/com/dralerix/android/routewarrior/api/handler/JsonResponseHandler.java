package com.dralerix.android.routewarrior.api.handler;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

/**
 * Gives the status line and, for a 200 reply, the body parsed as one JSON object to the consumer,
 * which is returned.
 */
public class JsonResponseHandler implements ResponseHandler {

	protected JsonConsumer processor;
	protected String json;

	public Object handleResponse(HttpResponse response) {
		return parse(response);
	}

	protected JsonResponseHandler(JsonConsumer processor) {
		this.processor = processor;
	}

	public JsonConsumer parse(HttpResponse response) {
		// The consumer always gets the status line; only a 200 response body is parsed

		StatusLine status = response.getStatusLine();
		((StatusLineConsumer) processor).accept(status);

		if (status.getStatusCode() == 200) {
			try {
				// Get hold of the response entity (-> the data):

				ResponseHandler<String> handler = new BasicResponseHandler();
				// Reads the whole body as text; surrounding whitespace is trimmed before parsing.
				String doc = handler.handleResponse(response).trim();
				try {
					JSONObject obj = new JSONObject(doc);
					// Keeps a copy indented four spaces per level.
					json = obj.toString(4);

					if (ApiClient.debugEnabled) {
						System.out.println(json);
					}

					processor.accept(obj);

				} catch (JSONException e) {
					throw new ClientProtocolException("Response body is not a JSON object", e);
				}

				// Finishes the entity so its connection goes back to the pool.
				response.getEntity().consumeContent();
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
		} else if (response.getEntity() != null) {
			// Any other reply's body is finished unread, so its connection goes back to the pool too.
			try {
				response.getEntity().consumeContent();
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
		}

		return processor;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
