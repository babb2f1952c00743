/*
 * SessionList is itself the list of sessions: accept appends one UserSession for each object in
 * the "sessions" array. The status line is kept for callers through getStatusLine.
 */
package com.dralerix.android.routewarrior.sync;

import java.util.ArrayList;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.storage.SessionState;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

public class SessionList extends ArrayList<SessionState> implements JsonConsumer, StatusLineConsumer {
	
	/**
	 * ArrayList is Serializable, so a fixed id keeps serialized forms stable.
	 */
	private static final long serialVersionUID = 861423004089393919L;
	
	private StatusLine status;
	
	@Override
	public void accept(JSONObject obj) {
		// Nothing is cleared first, so calling accept twice appends the second response's sessions
		// after the first.
		if (!obj.isNull("sessions")) {
			JSONArray session_list = obj.optJSONArray("sessions");
			if (session_list != null) {
				for (int i = 0; i < session_list.length(); i++) {
					JSONObject session = session_list.optJSONObject(i);
					// Array elements that are not JSON objects are skipped, so the list can be
					// shorter than the array.
					if (session != null) {
						UserSession session_entity = new UserSession();
						session_entity.accept(session);
						this.add(session_entity);
					}
				}
			}
		}
	}
	
	public StatusLine getStatusLine() {
		return status;
	}
	
	@Override
	public void accept(StatusLine line) {
		this.status = line;
	}
	
}
