/*
 * A dialog click retries loading the route list when the network is up, or shows the no-network
 * dialog and hides progress when it is down.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.App;

class LoginRetryListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        // retry
        if (App.updateNetworkState(activity) ) {
            // A non-null routeLoadTask blocks a second load, so a retry while one is referenced
            // does nothing.
            if (activity.routeLoadTask == null){
                activity.routeLoadTask = new RouteListLoadTask(activity);
                activity.routeLoadTask.execute(new Void[0]);
            }
        }
        else {
            App.showNoNetworkDialog(activity);
            activity.showProgress(false);
        }
    }

    LoginRetryListener(LoginActivity activity){
        this.activity = activity;
    }

    private final LoginActivity activity;
}
