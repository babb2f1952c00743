/*
 * Clears several local tables on a background thread and writes one route status row for the
 * current route. It then reloads route data through ApiClient, using the route id and daily route
 * record id held in App.messageStore. Only the service history parser is returned. On the UI
 * thread it continues only for a parser that is not complete and has status 200: it either runs
 * the motivation task or opens ServiceHistoryActivity. StatusCheckTask starts it through
 * activity.logoutTask.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.sync.ServiceHistoriesParser;
import com.dralerix.android.routewarrior.content.BackerFormHistoryTable;
import com.dralerix.android.routewarrior.content.CompaniesTable;
import com.dralerix.android.routewarrior.content.CurrentInventories;
import com.dralerix.android.routewarrior.content.DispatchContainersTable;
import com.dralerix.android.routewarrior.content.PayHistoryTable;
import com.dralerix.android.routewarrior.content.RouteStatusesTable;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.content.TicketMrfmTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.storage.SessionState;

import org.apache.http.HttpStatus;

final class ResetDataTask extends AsyncTask<Void, Void, ServiceHistoriesParser> {
    final LoginActivity activity;

    ResetDataTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ServiceHistoriesParser doInBackground(Void... voids) {
        return resetData(voids);
    }

    @Override
    protected void onPostExecute(ServiceHistoriesParser parser) {
        handleReset(parser);
    }

    protected ServiceHistoriesParser resetData(Void... voids) {
        ContentResolver resolver = activity.getContentResolver();
        ServiceHistoriesParser parser = null;
        try {
            // Route statuses are cleared before one new row for the current route is inserted.
            resolver.delete(RouteStatusesTable.contentUri, null, null);
            ContentValues routeStatusObj = new ContentValues();
            routeStatusObj.put("route_id", App.messageStore.getRouteId());
            // Stores the integer resource id of text_login, not the string it names.
            routeStatusObj.put("status_id", R.string.text_login);
            resolver.insert(RouteStatusesTable.contentUri, routeStatusObj);
            resolver.delete(PayHistoryTable.contentUri, null, null);
            resolver.delete(ServiceHistoryTable.contentUri, null, null);
            resolver.delete(CompaniesTable.contentUri, null, null);
            resolver.delete(TicketMrfmTable.contentUri, null, null);
            resolver.delete(CurrentInventories.contentUri, null, null);
            resolver.delete(DispatchContainersTable.contentUri, null, null);
            resolver.delete(BackerFormHistoryTable.contentUri, null, null);
            // Keyed by route id, while the calls for inventory activity, surveys, pay history and
            // the daily route record use the daily route record id.
            parser = ApiClient.getServiceHistory(App.messageStore.getRouteId());
            // Results of the remaining calls are not checked, and any exception skips the calls
            // after it. A failure after getServiceHistory discards its parser.
            ApiClient.getServiceHistoryNotesForRoute(App.messageStore.getRouteId());
            ApiClient.getCompanies(App.messageStore.getRouteId());
            ApiClient.getInventoryActivity(App.messageStore.getDailyRouteRecordId());
            ApiClient.getCurrentInventories(App.messageStore.getRouteId());
            ApiClient.getSurvey(App.messageStore.getDailyRouteRecordId());
            ApiClient.getSurveyResponse(App.messageStore.getDailyRouteRecordId());
            ApiClient.getPayHistory(App.messageStore.getDailyRouteRecordId());
            ApiClient.getDailyRouteRecord(App.messageStore.getDailyRouteRecordId());
            ApiClient.getServiceCharges(App.messageStore.getRouteId());
            ApiClient.getRouteCustomerInfo(App.messageStore.getRouteId());
            ApiClient.getRouteBacker(App.messageStore.getRouteId());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null, so handleReset shows a connection error.
            parser = null;
        }

        return parser;
    }

    @Override
    protected void onCancelled() {
        // Clearing logoutTask, here and when handling the result, lets StatusCheckTask start a new
        // reset.
        activity.logoutTask = null;
        activity.showProgress(false);
    }

    protected void handleReset(ServiceHistoriesParser parser) {
        activity.logoutTask = null;
        // A null parser or one whose isComplete is true skips the status switch and shows a
        // connection error.
        if (parser != null && !parser.isComplete())
            switch (parser.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    // If motivational messages are enabled, the activity runs the motivation task.
                    // Otherwise it opens service history and closes the login screen.
                    if (SessionState.loadSession(App.prefs) != null &&
                            SessionState.loadSession(App.prefs).getMotivationalMessageEnabled())
                        activity.runMotivationTask();
                    else
                    {
                        activity.startActivity(new Intent(activity, ServiceHistoryActivity.class));
                        activity.finish();
                    }
                    break;
                // Any status other than 200 is reported as a connection error.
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
