/*
 * Logs the user out when any dialog button is pressed in RouteSummariesActivity. It stops the
 * location service and the cached-message sender, wipes the saved session and credentials from
 * App.prefs, calls ApiClient.logout, then closes the screen.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.services.LocationService;
import com.dralerix.android.routewarrior.services.SendCachedMessagesToServer;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.storage.UserCredentials;

class LogoutListener implements DialogInterface.OnClickListener {
	final RouteSummariesActivity activity;
	LogoutListener(RouteSummariesActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.stopService(new Intent(activity, LocationService.class));
		activity.stopService(new Intent(activity, SendCachedMessagesToServer.class));
		// Both the session state and the stored credentials are cleared from the same preferences,
		// so neither survives the logout.
		SessionState.clearSession(App.prefs);
		UserCredentials.clearCredentials(App.prefs);
		ApiClient.logout();
		activity.finish();
	}
}
