/*
 * Fetches the user's permissions and stores the first item's id as the role, or 0 when there are
 * none, then saves the session. For role 0 with inspections enabled, four threads refresh
 * inspection-related tables, and the task does not wait for them. On the UI thread, role 1 opens
 * RouteSummariesActivity and role 2 opens TicketsActivity. Role 0 opens the inspection screen,
 * offers to continue the stored route, or starts RouteListLoadTask. LoadProfileTask starts it.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.model.IdRef;
import com.dralerix.android.routewarrior.model.TruckInspection;
import com.dralerix.android.routewarrior.sync.UserAccessResponse;

import org.apache.http.HttpStatus;

final class SyncDataTask extends AsyncTask<Void, Void, UserAccessResponse> {
    final LoginActivity activity;

    SyncDataTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected UserAccessResponse doInBackground(Void... voids) {
        return syncData(voids);
    }

    @Override
    protected void onPostExecute(UserAccessResponse response) {
        handleSync(response);
    }

    protected UserAccessResponse syncData(Void... voids) {
        UserAccessResponse permResponse = null;
        try {
            permResponse = ApiClient.getPermissions();
            // A null response, null items or an empty list all give role 0. Items whose first id
            // is 2 give role 2.
            if (permResponse != null && permResponse.getItems() != null && permResponse.getItems().size() != 0)
                activity.settingsStore.setRole(((IdRef) permResponse.getItems().get(0)).getId());
            else
                activity.settingsStore.setRole(0);

            // Saved even when the permission fetch returned null and the role fell back to 0.
            activity.settingsStore.saveSession(App.prefs);

            // Drivers with inspections enabled refresh the inspection data in the background
            if (activity.settingsStore.getRole() != 2
                    && (activity.settingsStore.getInspectionsEnabled() && activity.settingsStore.getRole() == 0)) {
                // The threads are not joined, so handleSync may run while they are still deleting
                // and fetching.
                ContentResolver resolver = activity.getContentResolver();
                new ClearMessagesThread(this, resolver).start();
                new ClearStopsThread(this, resolver).start();
                new ClearSyncThread(this, resolver).start();
                new ClearQueueThread(this, resolver).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the fetch succeeded but a later step threw, the response is still returned and its
        // status decides the next screen.
        return permResponse;
    }

    @Override
    protected void onCancelled() {
        activity.uploadTask = null;
        activity.showProgress(false);
    }

    protected void handleSync(UserAccessResponse permResponse) {
        activity.uploadTask = null;

        if (permResponse != null)
            switch (permResponse.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    if (activity.settingsStore.getRole() == 1) {
                        activity.startActivity(new Intent(activity, RouteSummariesActivity.class));
                        activity.finish();
                    } else if (activity.settingsStore.getRole() == 0) {
                        // An inspection is required when inspections are enabled and required at
                        // login, and either there is no profileStore or its truck has no latest
                        // inspection. Request code 10002 identifies this result.
                        if (activity.settingsStore.getInspectionsEnabled() &&
                                activity.settingsStore.getRequiresTruckInspectionsAtLogin() &&
                                (activity.profileStore == null ||
                                        TruckInspection.findLatest(activity.profileStore.getTruckId(), 0) == null))
                            activity.startActivityForResult(new Intent(activity, InspectionActivity.class), 10002);
                        else if (App.messageStore != null && !TextUtils.isEmpty(App.messageStore.getRouteId()))
                            activity.confirmContinuePrevious();
                        else if (App.updateNetworkState(activity)) {
                            // Guard against a second RouteListLoadTask. It clears routeLoadTask
                            // when it finishes or is cancelled.
                            if (activity.routeLoadTask == null) {
                                activity.routeLoadTask = new RouteListLoadTask(activity);
                                activity.routeLoadTask.execute();
                            }
                        } else {
                            App.showNoNetworkDialog(activity);
                            activity.showProgress(false);
                        }
                    } else if (activity.settingsStore.getRole() == 2) {
                        Intent ticketsIntent = new Intent(activity, TicketsActivity.class);
                        activity.startActivity(ticketsIntent);
                        activity.finish();
                    }
                    // A role other than 0, 1 or 2 takes no branch, so no screen opens and progress
                    // stays visible.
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
    }
}
