package com.dralerix.android.routewarrior.fragments;

import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.adapters.ServiceHistoryAdapter;
import com.dralerix.android.routewarrior.listener.ResultListener;
import com.dralerix.android.routewarrior.model.ServiceHistory;

/**
 * One page of the stop tabs. It reports its row count to the host activity as its tab title, hands
 * row taps on to the activity, and reloads as the device moves. The activity must implement both
 * ResultListener and AdapterView.OnItemClickListener. Subclasses supply onCreateLoader.
 */
public abstract class BaseDeliveryListFragment extends SequenceListFragment {

    protected Location location;
    private AdapterView.OnItemClickListener itemClickListener;
    private ResultListener tabListener;
    private String title;
    private int count, pageIndex, loadedSort;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Both listeners are set before super starts the loader, because a finished load calls
        // tabListener.
        tabListener = (ResultListener) getActivity();
        itemClickListener = (AdapterView.OnItemClickListener) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // ignore clicks that come within 500 ms of the previous one
        long now = System.currentTimeMillis();
        if (now < lastActionTime)
            return;
        lastActionTime = now + 500L;

        // The selection is recorded on the adapter before the activity is told of the click.
        adapter.setSelectedRecord((ServiceHistory) l.getItemAtPosition(position));
        itemClickListener.onItemClick(l, v, position, id);
    }

    @Override
    public void updateList(Loader loader, Cursor cursor) {
        super.updateList(loader, cursor);

        // For example, title "Completed" with 3 rows reports "Completed (3)".
        count = cursor.getCount();
        tabListener.onResult(pageIndex, getTitle());
    }

    public ServiceHistoryAdapter getAdapter() {
        return adapter;
    }

    /**
     * A null location (the sort menu passes one) reloads in route order; a fix reloads on the
     * first one, after moving more than 100 m, and when the sort order changed since the last reload.
     */
    public void setLocation(Location location) {
        Location oldLocation = this.location;
        this.location = location;
        // The adapter gets every fix, even moves too small to trigger a reload.
        if (adapter != null)
            adapter.setLocation(location);

        int sort = App.prefs.getInt("sort", 0);
        if ((location == null || oldLocation == null || location.distanceTo(oldLocation) > 100 || sort != loadedSort) && isAdded()) {
            loadedSort = sort;
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title + " (" + count + ")";
    }
}
