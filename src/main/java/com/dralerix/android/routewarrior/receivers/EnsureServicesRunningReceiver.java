/*
 * Starts SendCachedMessagesToServer and LocationService on each broadcast. Starting a service that
 * is already running only delivers another onStartCommand, which retries pending messages and
 * reconnects location updates.
 */
package com.dralerix.android.routewarrior.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralerix.android.routewarrior.services.LocationService;
import com.dralerix.android.routewarrior.services.SendCachedMessagesToServer;

public class EnsureServicesRunningReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    // Ensure the background services are running.
		context.startService(new Intent(context, SendCachedMessagesToServer.class));
  	    context.startService(new Intent(context, LocationService.class));
	}
}
