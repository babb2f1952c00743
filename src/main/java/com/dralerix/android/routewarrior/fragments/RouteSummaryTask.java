/*
 * Fetches service history for the chosen work orders, then opens ServiceHistoryActivity for them.
 * In the background it deletes every local service history row and calls ApiClient for each item's
 * route. It also collects the distinct item ids and route ids as strings. Afterwards it dismisses
 * its dialog and clears the fragment's reassignTask. On success it starts the activity with those
 * ids and a work date; if any exception was caught, it shows the no-network dialog.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.model.WorkorderItem;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.dev.R;

import java.util.ArrayList;

class RouteSummaryTask extends AsyncTask<Void, Void, Boolean> {
    final RouteSummariesFragment fragment;
    private ArrayList<WorkorderItem> selectedItems;
    private ArrayList<String> driverIds = new ArrayList<>();
    private ArrayList<String> routeIds = new ArrayList<>();
    private ProgressDialog progressDialog;

    public RouteSummaryTask(RouteSummariesFragment fragment, ArrayList<WorkorderItem> items) {
        this.fragment = fragment;
        this.selectedItems = items;
    }

    protected Boolean collectIds(Void... params) {
        driverIds.clear();
        routeIds.clear();

        try {
            // All local rows are deleted before any fetch, so a failure part way leaves only the
            // routes fetched up to that point.
            fragment.getActivity().getContentResolver().delete(ServiceHistoryTable.contentUri, null, null);
            for (WorkorderItem selectedItem : selectedItems) {
                ApiClient.getServiceHistory(selectedItem.getRouteId());
                String driverId = String.valueOf(selectedItem.getId());
                // contains keeps each id once; for example, two items on route 7 add "7" a single
                // time.
                if (!driverIds.contains(driverId))
                    driverIds.add(driverId);
                String routeId = String.valueOf(selectedItem.getRouteId());
                if (!routeIds.contains(routeId))
                    routeIds.add(routeId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return collectIds(params);
    }

    @Override
    protected void onCancelled() {
        fragment.reassignTask = null;
        progressDialog.dismiss();
    }

    @Override
    protected void onPostExecute(Boolean response) {
        finishLoading(response);
    }

    protected void finishLoading(Boolean response) {
        onCancelled();
        if (response) {
            Intent intent = new Intent(fragment.getActivity(), ServiceHistoryActivity.class);
            // A single item passes its own work date; several items pass the fragment's
            // selectedDate.
            if (selectedItems.size() == 1)
                intent.putExtra("workdate", selectedItems.get(0).getWorkDateMillis());
            else
                intent.putExtra("workdate", fragment.selectedDate);
            intent.putStringArrayListExtra("driverIds", driverIds);
            intent.putStringArrayListExtra("routeIds", routeIds);
            fragment.startActivity(intent);
        } else {
            App.showNoNetworkDialog(fragment.getActivity());
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.dialog_retrieving_routes_title), fragment.getString(R.string.text_please_wait), true, false);
    }
}
