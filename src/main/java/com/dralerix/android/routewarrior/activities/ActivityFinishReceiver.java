/*
 * Finishes the held UnauthorizedActionActivity on every broadcast it receives. The intent's
 * contents are ignored, so only the filter it is registered with decides which broadcasts close
 * the screen.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityFinishReceiver extends BroadcastReceiver {
	final UnauthorizedActionActivity activity;
    ActivityFinishReceiver(UnauthorizedActionActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
