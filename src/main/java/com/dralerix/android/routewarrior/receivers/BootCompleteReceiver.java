package com.dralerix.android.routewarrior.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralerix.android.routewarrior.activities.LoginActivity;
import com.dralerix.android.routewarrior.dev.R;

public class BootCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Send the user to the LoginActivity activity, if configured.
		if (context.getResources().getBoolean(R.bool.launch_on_boot)) {
	        Intent i = new Intent(context, LoginActivity.class);
	        // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK, because
	        // there is no calling task to join.
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(i);
		}
		
		// Ensure services are running, periodically.
  	    Intent in = new Intent("com.dralerix.android.routewarrior.ENSURE_SERVICES_RUNNING", null, context, EnsureServicesRunningReceiver.class);
	    // The intent names EnsureServicesRunningReceiver, because an implicit broadcast no longer
	    // reaches a manifest receiver (API 26 and up). The alarm below sends the same intent.
	    context.sendBroadcast(in);
 
     	// With the same action and request code 0, a later boot reuses this PendingIntent, so the
     	// new alarm replaces the old one.
     	PendingIntent sender = PendingIntent.getBroadcast(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Schedule the alarm every quarter-hour
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger and the interval are both 900000 ms, which is 15 minutes. The alarm is
		// inexact, so the system may shift it to batch wakeups.
		am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 900000, 900000, sender);
	}
}
