/*
 * TimedEvent holds an event's id, type, data and start and end times, filled from JSON through its
 * setters. It also keeps the HTTP status line and is Serializable.
 */
package com.dralerix.android.routewarrior.sync;

import java.io.Serializable;

import org.apache.http.StatusLine;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

public class TimedEvent implements JsonConsumer, StatusLineConsumer, Serializable {
	
	private long id;
	private String type;
	private String data;
	private long startTime;
	private long endTime;
	private StatusLine statusLine;
	
	@Override
	public void accept(JSONObject json) {
		// has() is true for any present key, including one whose value is JSON null, unlike the
		// isNull checks in the sibling parsers.
		if (json.has("id")) {
			// optLong without a fallback gives 0 when the value cannot be read as a number.
			setId(json.optLong("id"));
		}
		if (json.has("type")) {
			setType(json.optString("type"));
		}
		if (json.has("data")) {
			setData(json.optString("data"));
		}
		if (json.has("startTime")) {
			// The times are read as plain longs, with no date parsing.
			setStartTime(json.optLong("startTime"));
		}
		if (json.has("endTime")) {
			setEndTime(json.optLong("endTime"));
		}
	}
	
	@Override
	public void accept(StatusLine line) {
		this.statusLine = line;
	}
	
	public long getId() {
		return id;
	}
	
	public String getType() {
		return type;
	}
	
	public String getData() {
		return data;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
}
