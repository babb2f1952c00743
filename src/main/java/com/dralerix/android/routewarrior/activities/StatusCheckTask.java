/*
 * Fetches setup data for the line of business passed as its first argument. On 200, when there is
 * network and the state is not stale, it starts ResetDataTask unless one is already held in
 * activity.logoutTask. A null result or any other status shows a connection error.
 * RouteListLoadTask and RouteSelectClickListener start it.
 */
package com.dralerix.android.routewarrior.activities;

import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.sync.CompletionStepsHandler;

import org.apache.http.HttpStatus;

final class StatusCheckTask extends AsyncTask<String, Void, CompletionStepsHandler> {
    final LoginActivity activity;

    StatusCheckTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected CompletionStepsHandler doInBackground(String... strings) {
        return requestStatus(strings);
    }

    @Override
    protected void onPostExecute(CompletionStepsHandler steps) {
        handleStatus(steps);
    }

    protected CompletionStepsHandler requestStatus(String... arguments) {
        CompletionStepsHandler steps = null;
        try {
            // An empty argument array throws here, which is caught and returns null.
            steps = ApiClient.getCsSetup(arguments[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return steps;
    }

    @Override
    protected void onCancelled() {
        // Clearing downloadTask, here and when handling the result, lets a new StatusCheckTask
        // start.
        activity.downloadTask = null;
        activity.showProgress(false);
    }

    protected void handleStatus(CompletionStepsHandler steps) {
        activity.downloadTask = null;
        if (steps != null)
            switch (steps.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                     if (App.updateNetworkState(activity)) {
                         if (!App.isMessageStale(activity.settingsStore)) {
                             if (activity.logoutTask == null) {
                                 activity.logoutTask = new ResetDataTask(activity);
                                 activity.logoutTask.execute();
                             }
                         } else {
                             // Stale state stops the flow with progress hidden and no reset
                             // started.
                             activity.showProgress(false);
                         }
                     } else {
                         App.showNoNetworkDialog(activity);
                         activity.showProgress(false);
                     }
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
}
