package com.dralerix.android.routewarrior.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageReplacedReceiver extends BroadcastReceiver {
	public PackageReplacedReceiver() {
	}

	/**
	 * After an update the background services are started again, as EnsureServicesRunningReceiver does.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		new EnsureServicesRunningReceiver().onReceive(context, intent);
	}
}
