/*
 * Forwards each received message intent to GcmIntentService by rewriting its component. It starts
 * that service under a wake lock, which GcmIntentService releases through completeWakefulIntent
 * when it finishes.
 */
package com.dralerix.android.routewarrior.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.dralerix.android.routewarrior.services.GcmIntentService;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The received intent itself is redirected rather than copied, so its extras and message
		// type reach the service unchanged.
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
	}
}
