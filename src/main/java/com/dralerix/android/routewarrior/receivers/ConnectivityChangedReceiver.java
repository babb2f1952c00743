/*
 * On each connectivity broadcast, refreshes the app's stored network state through
 * App.updateNetworkState and ignores its result.
 */
package com.dralerix.android.routewarrior.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralerix.android.routewarrior.App;

public class ConnectivityChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		App.updateNetworkState(context);
	}
}
