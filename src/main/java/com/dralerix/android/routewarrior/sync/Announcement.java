/*
 * Announcement fills its message, author and effective date from a JSON object and keeps the HTTP
 * status line handed to it. Either accept method may be called on its own, and each only
 * overwrites its own state.
 */
package com.dralerix.android.routewarrior.sync;

import org.apache.http.StatusLine;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

public class Announcement implements JsonConsumer, StatusLineConsumer {
	
	private StatusLine statusLine;
	private String message;
	private String author;
	private String effectiveDate;
	
	@Override
	public void accept(JSONObject obj) {
		// A null object is ignored, so every field keeps its previous value, which starts as null.
		if (obj != null) {
			// isNull is true both for a missing key and for a JSON null, so such fields stay null
			// rather than becoming empty strings.
			if (!obj.isNull("message")) {
				message = obj.optString("message", "");
			}
			if (!obj.isNull("author")) {
				author = obj.optString("author", "");
			}
			if (!obj.isNull("effectivedate")) {
				effectiveDate = obj.optString("effectivedate", "");
			}
		}
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getAuthor() {
		return author;
	}
	
	@Override
	public void accept(StatusLine line) {
		this.statusLine = line;
	}
	
}
