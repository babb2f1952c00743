/*
 * Background job that moves every checked stop to the chosen route under a progress dialog that
 * cannot be cancelled. onPreExecute shows the dialog, and doInBackground writes the new route id
 * to each checked row. Whether the task completes or is cancelled, the dialog is dismissed and the
 * owner's reassignTask is cleared; on completion the action mode is also finished.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;

import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.storage.RouteState;

class ReassignTask extends AsyncTask<RouteState, Void, Void> {
    final ReassignStopsFragment owner;
    private ProgressDialog progressDialog;

    ReassignTask(ReassignStopsFragment owner) {
        this.owner = owner;
    }

    protected Void reassignItems(RouteState... params) {
        // Only the first route passed in is used.
        RouteState newState = params[0];

        SparseBooleanArray checked = owner.listView.getCheckedItemPositions();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                ServiceHistory sh = (ServiceHistory) owner.listView.getItemAtPosition(checked.keyAt(i));
                sh.setRouteId(newState.getRouteId());
                sh.save(false);
                sh.setImmediate(true);
            }
        }
        return null;
    }

    @Override
    protected Void doInBackground(RouteState... params) {
        return reassignItems(params);
    }

    @Override
    protected void onCancelled() {
        owner.reassignTask = null;
        progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(Void result) {
        onReassigned(result);
    }

    protected void onReassigned(Void result) {
        // Runs the cancel cleanup first, then ends the action mode, which clears the list's
        // checks.
        onCancelled();
        owner.actionMode.finish();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(owner.getActivity(), owner.getString(R.string.dialog_reassigning_items_title),
                owner.getString(R.string.text_please_wait), true, false);
    }
}
