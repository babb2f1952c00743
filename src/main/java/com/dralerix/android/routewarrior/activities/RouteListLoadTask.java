/*
 * Clears the local routes table and downloads the route list in the background, while onPreExecute
 * starts ClearDownloadsTask in parallel. On 200 with auto-assign on, the first route whose default
 * driver equals the user id becomes App.messageStore. It gets a start date, a new session id and a
 * route start message, then StatusCheckTask starts with its line of business. With auto-assign off
 * or no matching route, chooseRoute lets the user pick, and RouteSelectClickListener then repeats
 * the same start steps.
 */
package com.dralerix.android.routewarrior.activities;

import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.sync.RouteListResponse;
import com.dralerix.android.routewarrior.content.RoutesTable;
import com.dralerix.android.routewarrior.storage.RouteState;
import com.dralerix.android.routewarrior.tasks.ClearDownloadsTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.apache.http.HttpStatus;

final class RouteListLoadTask extends AsyncTask<Void, Void, RouteListResponse> {
    final LoginActivity activity;

    RouteListLoadTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected RouteListResponse doInBackground(Void... voids) {
        return loadRoutes(voids);
    }

    @Override
    protected void onPostExecute(RouteListResponse routeListResponse) {
        handleRoutes(routeListResponse);
    }

    protected RouteListResponse loadRoutes(Void... voids) {
        RouteListResponse routeList = null;
        try {
            // Inside the try, so a failed delete also yields null and a connection error.
            activity.getContentResolver().delete(RoutesTable.contentUri, null, null);
            routeList = ApiClient.getRoute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return routeList;
    }

    @Override
    protected void onCancelled() {
        activity.routeLoadTask = null;
        activity.showProgress(false);
    }

    protected void handleRoutes(RouteListResponse routeListResponse) {
        activity.routeLoadTask = null;

        if (routeListResponse != null)
            switch (routeListResponse.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    if (activity.settingsStore.getAutoAssignRouteToDriver()) {
                        for (RouteState routeState : (ArrayList<RouteState>) routeListResponse) {
                            // The first match wins, and the return below ends the loop so
                            // chooseRoute is not called.
                            if (routeState.getDefaultDriver() == activity.settingsStore.getUserId()) {
                                App.messageStore = routeState;
                                // startDate is a static field on RouteState, so every route shares
                                // this timestamp.
                                RouteState.startDate = new Date();
                                // Each route start gets a fresh random session id before the route
                                // is saved to preferences.
                                App.messageStore.setSessionId(UUID.randomUUID().toString());
                                App.messageStore.savePreferences(App.prefs);
                                activity.sendRouteStart();
                                // commit writes synchronously on the UI thread, so the time is
                                // stored before StatusCheckTask is started.
                                App.prefs.edit().putLong("LAST_REPORTING_TIME", new Date().getTime()).commit();
                                if (App.updateNetworkState(activity)) {
                                    if (!App.isMessageStale(activity.settingsStore)) {
                                        // Guard against a second StatusCheckTask. It clears
                                        // downloadTask when it finishes or is cancelled.
                                        if (activity.downloadTask == null) {
                                            activity.downloadTask = new StatusCheckTask(activity);
                                            activity.downloadTask.execute(routeState.getLineOfBusiness());
                                        }
                                    } else {
                                        activity.showProgress(false);
                                    }
                                } else {
                                    App.showNoNetworkDialog(activity);
                                    activity.showProgress(false);
                                }

                                return;
                            }
                        }
                    }

                    // Reached when auto-assign is off or no route has this user as default driver.
                    activity.chooseRoute(routeListResponse);
                    break;
                default:
                    activity.showProgress(false);
                    activity.showConnectionError();
                    break;
            }
        else {
            activity.showProgress(false);
            activity.showConnectionError();
        }
    }

    @Override
    protected void onPreExecute() {
        activity.showProgress(true);
        // Uses the thread pool, so its order relative to this task's background work is not fixed.
        new ClearDownloadsTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
