/*
 * Loads service history rows with status_id 3, sorted by schedule or by distance from the current
 * location.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.os.Bundle;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;

public class SortedDeliveryListFragment extends BaseDeliveryListFragment {
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        String sort = null;

        // With a known location and a nonzero "sort" preference, rows are ordered by squared
        // latitude and longitude distance, with the coordinates written into the SQL as numbers.
        // Otherwise they are ordered by work date, then sort_sequence as a number (multiplied by
        // 1.0), then site name.
        if(location != null) {
            if(App.prefs.getInt("sort", 0) != 0) {
                sort = "(" + location.getLatitude() + " - latitude) * (" + location.getLatitude() + " - latitude) + (" +
                        location.getLongitude() + " - longitude) * (" + location.getLongitude() + " - longitude)";
            }
            else
                sort = "work_date, (sort_sequence * 1.0), site_name";
        }
        else
            sort = "work_date, (sort_sequence * 1.0), site_name";

        // Returns null when the fragment is not attached to an activity.
        if(getActivity() != null) {
            loader = new CursorLoader(getActivity(),
                    ServiceHistoryTable.contentUri,
                    null,
                    "status_id = ?",
                    new String[]{"3"},
                    sort);
        }

        return loader;
    }
}
