/*
 * Starts the route chosen in the route dialog. It takes the route from activity.routeIndex, which
 * SelectedItemClickListener sets, and ignores the clicked button index. Then it does what
 * RouteListLoadTask does for an auto-assigned route: new start date and session id, saved
 * preferences, a route start message, the reporting time, then StatusCheckTask.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.storage.RouteState;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

class RouteSelectClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;
    final ArrayList routes;

    RouteSelectClickListener(LoginActivity activity, ArrayList routes) {
        this.activity = activity;
        this.routes = routes;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // routeIndex must hold a valid position in routes when the button is pressed, or get
        // throws.
        final RouteState route = (RouteState) routes.get(activity.routeIndex);
        App.messageStore = route;
        RouteState.startDate = new Date();
        App.messageStore.setSessionId(UUID.randomUUID().toString());
        App.messageStore.savePreferences(App.prefs);
        activity.sendRouteStart();
        SharedPreferences.Editor editor = App.prefs.edit();
        editor.putLong("LAST_REPORTING_TIME", new Date().getTime());
        editor.commit();
        if (App.updateNetworkState(activity)) {
            if (!App.isMessageStale(activity.settingsStore)) {
                // Guard against a second StatusCheckTask while one is running.
                if (activity.downloadTask == null) {
                    activity.downloadTask = new StatusCheckTask(activity);
                    activity.downloadTask.execute(route.getLineOfBusiness());
                }
            } else {
                activity.showProgress(false);
            }
        } else {
            App.showNoNetworkDialog(activity);
            activity.showProgress(false);
        }
    }
}
