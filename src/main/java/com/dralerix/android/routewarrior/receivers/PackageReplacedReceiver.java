package com.dralerix.android.routewarrior.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageReplacedReceiver extends BroadcastReceiver {
	public PackageReplacedReceiver() {
	}

	/**
	 * The broadcast is received, but no work is done.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
