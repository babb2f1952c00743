/*
 * Lists service history rows with status_id 1, newest completion_time first, through a cursor
 * loader. When the fragment has no activity, no loader is created and null is returned.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.os.Bundle;

import com.dralerix.android.routewarrior.content.ServiceHistoryTable;

public class CompletedTasksFragment extends BaseDeliveryListFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return getActivity() != null ? 
                new CursorLoader(getActivity(), ServiceHistoryTable.contentUri, null, 
                        "status_id = ?",
                        new String[] {"1"}, "completion_time DESC")
                        : null;
    }

}
