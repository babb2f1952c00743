package com.dralerix.android.routewarrior.fragments;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.content.TruckInspectionsTable;
import com.dralerix.android.routewarrior.storage.TruckInfo;
import com.dralerix.android.routewarrior.tasks.ClearTripFilesTask;

/**
 * Asynchronous task to retrieve truck inspection history
 */

final class InspectionSyncTask extends AsyncTask<Void,Void,Void> {

    /** The fragment instance that created the task instance */
    final InspectionHistoryFragment owner;

    /** An animated, modal progress dialog */
    private ProgressDialog progressDialog;

    /** Set when the server fetch fails */
    private volatile boolean fetchFailed;

    /**
     * Main constructor
     *
     * @param owner The container fragment
     */
    InspectionSyncTask(final InspectionHistoryFragment owner) {
        super();
        this.owner = owner;
    }

    /**
     * Pre-execution handler. This creates the progress dialog. Must be called on the UI thread
     */
    @Override
    protected void onPreExecute() {
        new ClearTripFilesTask(owner.getActivity()).execute();
        // Indeterminate and not cancelable, so the dialog stays up until onCancelled dismisses it.
        progressDialog =  ProgressDialog.show(owner.getActivity(), "Retrieving Inspection History", "Please wait...", true, false);
    }

    /**
     * Background task runner
     * @param params Ignored
     *
     * @return Null
     */
    @Override
    protected Void doInBackground(final Void... params) {
        syncHistory(params);
        return null;
    }

    /**
     * Synchronize truck inspection history.
     * @param params Ignored
     *
     * @return Null
     */
    protected Void syncHistory(final Void... params) {
        // Runs off the UI thread but uses owner.getActivity(), so the fragment must still be
        // attached.
        final Context context = owner.getActivity();
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri contentUri = TruckInspectionsTable.contentUri;
        final String[] types = new String[] {String.valueOf(owner.step)};
        // Local rows of this type are deleted before the fetch, so after a failed fetch none
        // remain for this type.
        contentResolver.delete(contentUri, "inspection_type = ?", types);

        TruckInfo truckInfo = TruckInfo.loadTruck(App.prefs);

        try {
            // The range comes from the fragment's static dates and the truck id from the stored
            // TruckInfo.
            ApiClient.getTruckInspections(truckInfo.getTruckId(), Long.valueOf(InspectionHistoryFragment.startDate),
                    Long.valueOf(InspectionHistoryFragment.endDate), owner.step);
        } catch (Exception ex) {
            ex.printStackTrace();
            fetchFailed = true;
        }
        return null;
    }

    /**
     * Cleanup handler. Dismisses the {@link #progressDialog} and sets {@link #owner}.historyTask to
     * null
     */
    @Override
    protected void onCancelled() {
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Clearing this lets Apply or Reset start a new task.
        owner.historyTask = null;
    }

    /**
     * Post-execution runner, forwards to {@link #onCancelled()}
     * @param aVoid Ignored
     *
     * @see #onCancelled()
     */
    @Override
    protected void onPostExecute(final Void aVoid) {
        onTaskDone(aVoid);
    }

    /**
     * Completion handler. Forwards to {@link #onCancelled()}
     * @param aVoid Ignored
     *
     * @see #onCancelled()
     */
    protected void onTaskDone(final Void aVoid) {
        // The list is queried again over the range just fetched.
        owner.getLoaderManager().restartLoader(0, null, owner);
        if (fetchFailed && owner.getActivity() != null) {
            Toast.makeText(owner.getActivity(), "Could not retrieve inspection history", Toast.LENGTH_LONG).show();
        }
        // Completion and cancellation share the same cleanup.
        onCancelled();
    }
}
