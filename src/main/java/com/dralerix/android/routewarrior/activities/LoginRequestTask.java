/*
 * Logs in on a background thread and routes the result on the UI thread by HTTP status. On 200 it
 * saves the login time and then picks a session. No sessions calls showNoDatabases. Exactly one
 * route-optimization-enabled session is stored. If its agreement timestamp is set, ApiClient is
 * pointed at it, the location and cached-message services are restarted, and LoadProfileTask
 * starts. If not, the agreement dialog is shown. Zero or several flagged sessions go to
 * chooseDatabase. 403 marks the password field, and other statuses or a null result show a
 * connection error.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.sync.SessionList;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.fragments.ConfirmationDialog;
import com.dralerix.android.routewarrior.services.LocationService;
import com.dralerix.android.routewarrior.services.SendCachedMessagesToServer;
import com.dralerix.android.routewarrior.storage.SessionState;

import org.apache.http.HttpStatus;

final class LoginRequestTask extends AsyncTask<String, Void, SessionList>  {
    final LoginActivity activity;

    LoginRequestTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected SessionList doInBackground(String... strings) {
        return requestLogin(strings);
    }

    @Override
    protected void onPostExecute(SessionList sessionState) {
        handleLogin(sessionState);
    }

    /**
     * The first two strings are passed to ApiClient.login. Fewer than two throws inside the try,
     * so the exception is caught and null is returned.
     */
    protected SessionList requestLogin(String... strings) {
        SessionList sessionList = null;
        // Outside the try, so unlike the calls below, an exception here propagates out of
        // doInBackground.
        ApiClient.logout();
        try {
            // The login request goes to the login_url resource. After a successful single-session
            // login, the base URL is switched to that session's app server URL.
            ApiClient.setBaseUrl(activity.getString(R.string.login_url));
            sessionList = ApiClient.login(strings[0], strings[1], activity.getString(R.string.bundle_version));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionList;
    }

    @Override
    protected void onCancelled() {
        // Clearing loginTask, here and when handling the result, lets the activity start a new
        // login.
        activity.loginTask = null;
        activity.showProgress(false);
    }

    protected void handleLogin(SessionList sessions) {
        activity.loginTask = null;
        if (sessions != null)
            switch (sessions.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    activity.credentials.setLastLoginTime(System.currentTimeMillis());
                    activity.credentials.saveCredentials(App.prefs);
                    if (sessions.size() == 0) {
                        activity.showNoDatabases();
                    } else {
                        // index keeps the last flagged position. For example, flags
                        // false,true,false give count 1 and index 1, so session 1 is used. Flags
                        // true,true give count 2, so the user chooses.
                        int index = -1;
                        int count = 0;
                        for (int i = 0; i < sessions.size(); i++) {
                            if (((SessionState) sessions.get(i)).getRouteOptimizationEnabled()) {
                                index = i;
                                count++;
                            }
                        }

                        if (count == 1) {
                            activity.settingsStore = (SessionState) sessions.get(index);
                            activity.settingsStore.saveSession(App.prefs);
                            // A null or zero timestamp counts as not accepted and leads to the
                            // agreement dialog.
                            if (activity.settingsStore.getEulaAcceptedTimestamp() != null &&
                                    activity.settingsStore.getEulaAcceptedTimestamp() != 0)
                            {
                                ApiClient.setSessionId(activity.settingsStore.getSessionId());
                                ApiClient.setBaseUrl(activity.settingsStore.getAppServerUrl());
                                Intent locationServiceIntent = new Intent(activity, LocationService.class);
                                Intent sendCachedMessagesIntent = new Intent(activity, SendCachedMessagesToServer.class);
                                // Each service is stopped before it is started, so a running
                                // instance is restarted rather than left running.
                                activity.stopService(locationServiceIntent);
                                activity.stopService(sendCachedMessagesIntent);
                                activity.startService(locationServiceIntent);
                                activity.startService(sendCachedMessagesIntent);

                                // Runs on the thread pool rather than the default serial executor,
                                // so it does not queue behind other AsyncTasks.
                                if (App.updateNetworkState(activity))
                                    new LoadProfileTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                else {
                                    App.showNoNetworkDialog(activity);
                                    activity.showProgress(false);
                                }
                            } else {
                                ConfirmationDialog.newInstance().show(activity.getFragmentManager(), "UserAgreementFragment");
                            }
                        } else {
                            activity.chooseDatabase(sessions);
                        }
                    }
                    break;
                case HttpStatus.SC_FORBIDDEN:
                    // 403 is treated as a wrong password and keeps the user on the form.
                    activity.passwordField.setError(activity.getString(R.string.error_incorrect_password));
                    activity.passwordField.requestFocus();
                    activity.showProgress(false);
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
