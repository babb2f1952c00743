/*
 * Ticket list that also reports its row count to the hosting activity and re-sorts by distance as
 * the device moves. The hosting activity must implement ResultListener and
 * AdapterView.OnItemClickListener: after each load showCursor sends the tab index and a title such
 * as "Open (3)" to the activity, and item clicks are passed on to it after the shared adapter
 * marks the chosen ticket. Location fixes go into the adapter and restart loader 0 on the first
 * fix or after a move of more than 100 metres.
 */
package com.dralerix.android.routewarrior.tickets;

import android.content.Loader;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dralerix.android.routewarrior.adapters2.TicketCursorAdapter;
import com.dralerix.android.routewarrior.listener.ResultListener;
import com.dralerix.android.routewarrior.model.Ticket;
import com.google.android.gms.location.LocationListener;

public abstract class LocationTicketListFragment extends BaseTicketListFragment
        implements LocationListener {

    protected Location location;
    private AdapterView.OnItemClickListener itemClickListener;
    private ResultListener tabListener;
    private String title;
    private int count, tabIndex;

    @Override
    public ListAdapter getListAdapter() {
        return getTicketAdapter();
    }

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {

        showCursor(loader, (Cursor)cursor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Both casts fail with ClassCastException if the activity lacks these interfaces. They run
        // before super, because super starts the loader, and a finished load calls showCursor,
        // which uses tabListener.
        tabListener = (ResultListener) getActivity();
        itemClickListener = (AdapterView.OnItemClickListener) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        long currentClick = System.currentTimeMillis();

        // ignore clicks that come within 500 ms of the previous one
        if(currentClick < lastClickTime)
            return;

        // Clicks are blocked until 500 ms later: a click at 1000 sets 1500, so a click at 1400 is
        // ignored and one at 1500 passes.
        lastClickTime = currentClick + 500;

        adapter.setSelectedTicket((Ticket)l.getItemAtPosition(position));
        itemClickListener.onItemClick(l, v, position, id);
    }

    @Override
    public void showCursor(Loader loader, Cursor cursor) {
        super.showCursor(loader, cursor);

        // Stored before the title is built, so the reported title carries this load's row count.
        count = cursor.getCount();
        tabListener.onResult(tabIndex, getTitle());
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        // For example, title "Open" and 3 rows give "Open (3)". Before the first load the count is
        // 0.
        return title + " (" + count + ")";
    }

    public TicketCursorAdapter getTicketAdapter() {
        return adapter;
    }

    @Override
    public void onLocationChanged(Location location) {

        if(location != null) {

            Location oldLocation = this.location;
            this.location = location;
            // The adapter may not exist yet if a fix arrives before onActivityCreated; it then
            // gets no location until the next fix.
            if(adapter != null)
                adapter.setLocation(this.location);

            // reload only on the first fix or after moving more than 100 m
            if((oldLocation == null || this.location.distanceTo(oldLocation) > 100) && isAdded()) {

                getLoaderManager().restartLoader(0, null, this);
            }
        }
    }
}
