/*
 * Hands a fresh SettingsSync to the shared JSON parsing, which feeds it the status line and a 200
 * reply's object.
 */
package com.dralerix.android.routewarrior.api.handler;

import com.dralerix.android.routewarrior.sync.SettingsSync;

public class SettingsJsonHandler extends JsonResponseHandler {

	public SettingsJsonHandler() {
		super(new SettingsSync());
	}
}
