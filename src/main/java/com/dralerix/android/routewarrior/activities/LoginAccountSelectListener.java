/*
 * Applies an account chosen in a dialog. The account at the activity's databaseIndex becomes the
 * session and is saved to App.prefs. If no EULA acceptance time is stored, only a
 * ConfirmationDialog is shown. Otherwise ApiClient gets the session id and server URL, the
 * location and cached-message services restart, and a LoadProfileTask starts when the network is
 * up.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.fragments.ConfirmationDialog;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.dralerix.android.routewarrior.services.LocationService;
import com.dralerix.android.routewarrior.services.SendCachedMessagesToServer;

import java.util.ArrayList;

class LoginAccountSelectListener implements android.content.DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {

        // databaseIndex must be a valid position in accounts, or get throws
        // IndexOutOfBoundsException; the cast is needed because accounts is a raw ArrayList.
        activity.settingsStore = (SessionState) accounts.get(activity.databaseIndex);
        activity.settingsStore.saveSession(App.prefs);

        // if the user has not accepted the EULA then present it
        if (activity.settingsStore.getEulaAcceptedTimestamp() == null ||
            activity.settingsStore.getEulaAcceptedTimestamp() == 0) {
            // Both null and 0 count as not accepted, so the session, services and profile load are
            // skipped on this path.
            ConfirmationDialog.newInstance().show(activity.getFragmentManager(), "UserAgreementFragment");
        }
        else {
            ApiClient.setSessionId(activity.settingsStore.getSessionId());
            ApiClient.setBaseUrl(activity.settingsStore.getAppServerUrl());

            Intent locator = new Intent(activity, LocationService.class);
            Intent sender = new Intent(activity, SendCachedMessagesToServer.class);
            // Stopping first tears each service down and starts it fresh, rather than only sending
            // another start command to a running one.
            activity.stopService(locator);
            activity.stopService(sender);
            activity.startService(locator);
            activity.startService(sender);

            if (App.updateNetworkState(activity)) {
                // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing
                // it on the default serial executor.
                new LoadProfileTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            else {
                // Without a network, progress is hidden, so the form is usable again.
                App.showNoNetworkDialog(activity);
                activity.showProgress(false);
            }
        }
    }

    LoginAccountSelectListener(LoginActivity activity, ArrayList accounts){
        this.activity = activity;
        this.accounts = accounts;
    }

    private final LoginActivity activity;
    private final ArrayList accounts;
}
