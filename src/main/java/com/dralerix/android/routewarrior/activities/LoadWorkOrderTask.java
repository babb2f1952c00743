/*
 * Fetches a work order and its related records off the UI thread and reports the outcome on the
 * activity's view. onPreExecute shows an info crouton, doInBackground calls loadWorkOrder, and
 * onPostExecute passes the parser to showLoadResult. showLoadResult first runs onCancelled, which
 * dismisses any progress dialog and clears the activity's syncTask. A successful load shows a
 * confirmation crouton. If the activity has no incomplete step, it also shows a dialog whose View
 * button opens the order through OpenWorkOrderListener.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.sync.ServiceHistoriesParser;
import com.dralerix.android.routewarrior.dev.R;

import org.apache.http.HttpStatus;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Async task that loads a new work order and its related data from the backend, with access to the current activity
 */
final class LoadWorkOrderTask extends AsyncTask<Void, Void, ServiceHistoriesParser> {

    /**
     * Nothing in this class assigns this field, so onCancelled dismisses the dialog only when it
     * is non-null.
     */
    private ProgressDialog progressDialog;
    final ServiceHistoryActivity activity;
    /**
     * OpenWorkOrderListener also reads this value to query the stored order, so it must stay the
     * number that was loaded.
     */
    String workOrderNumber;

    public LoadWorkOrderTask(ServiceHistoryActivity activity, String workOrderNumber) {
        this.activity = activity;
        this.workOrderNumber = workOrderNumber;
    }

    /**
     * Only the service history call supplies the result; the other calls are made for what they
     * store, and their return values are dropped. Any exception is printed and the result is
     * returned as it stands. A failure in a later call therefore still returns the parser, while a
     * failure in the first call returns null.
     */
    protected ServiceHistoriesParser loadWorkOrder(Void... voids) {
        ServiceHistoriesParser result = null;
        try {
            result = ApiClient.getServiceHistoryById(workOrderNumber);
            ApiClient.getServiceHistoryNotes(App.messageStore.getRouteId(), workOrderNumber);
            ApiClient.getCompanies(App.messageStore.getRouteId());
            ApiClient.getInventoryActivity(App.messageStore.getDailyRouteRecordId(), workOrderNumber);
            ApiClient.getCurrentInventories(App.messageStore.getRouteId(), workOrderNumber);
            ApiClient.getSurvey(App.messageStore.getDailyRouteRecordId(), workOrderNumber);
            ApiClient.getSurveyResponse(App.messageStore.getDailyRouteRecordId(), workOrderNumber);
            ApiClient.getPayHistory(App.messageStore.getDailyRouteRecordId(), workOrderNumber);
            ApiClient.getDailyRouteRecord(App.messageStore.getDailyRouteRecordId(), workOrderNumber);
            ApiClient.getServiceCharges(App.messageStore.getRouteId(), workOrderNumber);
            ApiClient.getRouteCustomerInfo(App.messageStore.getRouteId(), workOrderNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected ServiceHistoriesParser doInBackground(Void... voids) {
        return loadWorkOrder(voids);
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null)
            progressDialog.dismiss();
        activity.syncTask = null;
    }

    @Override
    protected void onPostExecute(ServiceHistoriesParser result) {
        showLoadResult(result);
    }

    protected void showLoadResult(ServiceHistoriesParser result) {
        // onCancelled serves as shared cleanup, so the progress dialog is gone and syncTask is
        // null before any message appears.
        onCancelled();

        // A null result, or one whose isComplete returns true, shows the connection error without
        // the status code being read.
        if (result == null || result.isComplete()) {
            activity.showConnectionError();
            return;
        }

        // Only HTTP 200 counts as success; any other status, for example 404 or 500, shows the
        // connection error.
        switch (result.getStatusLine().getStatusCode()) {
            case HttpStatus.SC_OK: {
                Configuration configuration = new Configuration.Builder().setDuration(5000).build();
                String msg = "New Work Order: #" + workOrderNumber + " Loaded Successfully";
                Crouton.showText(activity, msg, Style.CONFIRM, R.id.servicehistory_view, configuration);
                // While a step is incomplete, only the crouton appears. Otherwise a dialog offers
                // View, which scrolls to the order, or Dismiss, which has no listener.
                if (!activity.hasIncompleteStep()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setMessage(msg)
                            .setTitle("New Work Order")
                            .setPositiveButton("View", new OpenWorkOrderListener(this))
                            .setNegativeButton("Dismiss", null)
                            .create();
                    // The dialog is not cancelable, so back or an outside tap will not close it;
                    // one of the two buttons must be pressed.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }
          break;
            default:
                activity.showConnectionError();
          break;

        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before the fetch. The info crouton lasts 5000 ms, the same as the
        // success crouton.
        String format = "Loading New Work Order: #" + workOrderNumber;
        Configuration configuration = new Configuration.Builder().setDuration(5000).build();
        Crouton.showText(activity, format, Style.INFO, R.id.servicehistory_view, configuration);
    }
}
