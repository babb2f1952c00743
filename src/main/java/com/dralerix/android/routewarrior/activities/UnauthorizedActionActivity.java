/*
 * While the activity exists, an ActivityFinishReceiver is registered with LocalBroadcastManager
 * for the action named by the unauthorized_action_message string.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dralerix.android.routewarrior.dev.R;

public class UnauthorizedActionActivity extends Activity {
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receiver = new ActivityFinishReceiver(this);
        // Registered in onCreate and paired with the unregister in onDestroy, so the receiver
        // lives exactly as long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(getString(R.string.unauthorized_action_message)));
    }

    @Override
    protected void onDestroy() {
        if (receiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        super.onDestroy();
    }
}
