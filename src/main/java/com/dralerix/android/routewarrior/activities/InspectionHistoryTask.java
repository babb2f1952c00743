package com.dralerix.android.routewarrior.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.content.TruckInspectionsTable;

import java.util.Calendar;

/**
 * Replaces stored inspection history with the truck's last seven days. Both end paths null
 * activity.historyTask so that another fetch can start.
 */
final class InspectionHistoryTask extends AsyncTask<Void, Void, Void> {

    protected Void doInBackground(Void... arg0) {
        activity.getContentResolver()
                .delete(TruckInspectionsTable.contentUri, null, null); 
        
        Calendar date = Calendar.getInstance();
        
        // set time to midnight
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.clear(Calendar.MINUTE);
        date.clear(Calendar.SECOND);
        date.clear(Calendar.MILLISECOND);
        
        long end = date.getTimeInMillis();
        // 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int. The window is seven
        // 24-hour days ending at today's midnight.
        long start = end - (1000*60*60*24*7);
        
        try {
            // The result is not used here. Because history was deleted first, a failed fetch leaves
            // it empty, and the user is told.
            ApiClient.getTruckInspections(activity.truck.getTruckId(), start, end, -1);
        } catch (Exception e) {
            e.printStackTrace();
            fetchFailed = true;
        }
        return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onCancelled() {
        activity.dismissProgress();
        activity.historyTask = null;    // clear task reference to allow another task to start
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onPostExecute(Void v) {
        // Reusing onCancelled dismisses the progress dialog and frees the task slot before status
        // is recomputed.
        onCancelled();                  // ok to call onCancelled, it's state cleanup mostly
        activity.updateTodayStatus();
        if (fetchFailed) {
            Toast.makeText(activity, "Could not retrieve inspection history", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onPreExecute() {
        activity.progressDialog = ProgressDialog.show(activity, "Retrieving Inspection History", "Please wait...", true, false);        
    }

    InspectionHistoryTask(InspectionActivity activity){
        this.activity = activity;
    }

    private final InspectionActivity activity;

    /** Set when the server fetch fails */
    private volatile boolean fetchFailed;
}
