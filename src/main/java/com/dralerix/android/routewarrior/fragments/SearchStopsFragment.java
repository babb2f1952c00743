/*
 * Searches stop rows for the current query and opens the tapped stop. setQuery must run before the
 * loader is created or refreshed, because the query text is built into the filter. A tap starts
 * ServiceHistoryActivity with the record's id and status, then finishes the hosting activity.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;

public class SearchStopsFragment extends SequenceListFragment {
    private String query;

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The query is matched as a substring of any of five columns; for example, "12" becomes
        // "%12%" and matches "Route 12A". Any % or _ typed by the user also acts as a LIKE
        // wildcard.
        return new CursorLoader(getActivity(), ServiceHistoryTable.contentUri, null,
                "site_name LIKE ? OR " + "address_line_1 LIKE ? OR "
                        + "route_sequence LIKE ? OR " + "external_id_alpha LIKE ? OR " + "work_order_id LIKE ?",
                new String[]{"%" + query + "%", "%" + query + "%", "%" + query + "%", "%" + query + "%", "%" + query + "%"},
                "route_sequence, site_name");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // ignore repeated clicks within 500 ms
        long now = System.currentTimeMillis();
        if (now < lastActionTime)
            return;
        lastActionTime = now + 500L;

        ServiceHistory item = adapter.getRecord(position);
        Intent intent = new Intent(getActivity(), ServiceHistoryActivity.class);
        intent.putExtra("record_id", item.getRecordId());
        intent.putExtra("status_id", item.getStatusId());
        startActivity(intent);
        getActivity().finish();
    }

    public void refresh() {
        getLoaderManager().restartLoader(0, null, this);
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
