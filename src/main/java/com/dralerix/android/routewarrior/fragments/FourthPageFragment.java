package com.dralerix.android.routewarrior.fragments;

import android.content.CursorLoader;
import android.content.Loader;
import android.os.Bundle;

import com.dralerix.android.routewarrior.content.ServiceHistoryTable;

/**
 * Page 3 of the stop tabs: rows with status_id 2 (skipped), newest first. A tab shows status
 * status_id + 1.
 */
public class FourthPageFragment extends BaseDeliveryListFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Returns null when not attached to an activity.
        return getActivity() != null ?
                new CursorLoader(getActivity(), ServiceHistoryTable.contentUri, null,
                        "status_id = ?",
                        new String[] {"2"}, "completion_time DESC")
                        : null;
    }

}
