/*
 * Gives the shared JSON response parsing a new Announcement consumer, which receives the status
 * line and, on a 200 reply, the JSON object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.Announcement;

public class AnnouncementJsonHandler extends JsonResponseHandler {

	public AnnouncementJsonHandler() {
		super(new Announcement());
	}
}
