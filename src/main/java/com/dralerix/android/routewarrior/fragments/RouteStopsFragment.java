/*
 * Loads every stop row with no status filter. Rows are ordered by squared distance from the known
 * location when the sort preference is non-zero, or else by work date, numeric sequence and site
 * name.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.os.Bundle;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;

public class RouteStopsFragment extends BaseDeliveryListFragment {
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String order;
        if (location == null || App.prefs.getInt("sort", 0) == 0)
            order = "work_date, (sort_sequence * 1.0), site_name";
        else
            order = "(" + location.getLatitude() + " - latitude) * (" + location.getLatitude() + " - latitude)"
                    + " + (" + location.getLongitude() + " - longitude) * (" + location.getLongitude() + " - longitude)";
        // Returns null when no activity is attached.
        return getActivity() != null ? new CursorLoader(getActivity(),
                ServiceHistoryTable.contentUri, null, null, null, order) : null;
    }
}
