/*
 * Shared base for the ticket list screens. It wraps the stock ListFragment list inside the
 * fragment_tickets layout, creates one TicketCursorAdapter and starts loader 0, whose query each
 * subclass supplies in onCreateLoader. Each finished load reaches showCursor, which swaps the
 * cursor into the adapter, keeps the scroll position and shows a no-records text when no rows come
 * back. The instance is retained across configuration changes, so the adapter and the click time
 * survive while the views are rebuilt.
 */
package com.dralerix.android.routewarrior.tickets;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dralerix.android.routewarrior.adapters2.TicketAdapterListener;
import com.dralerix.android.routewarrior.adapters2.TicketCursorAdapter;
import com.dralerix.android.routewarrior.dev.R;

abstract class BaseTicketListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks, TicketAdapterListener {

    private int firstVisiblePosition, firstVisibleOffset;
    protected TicketCursorAdapter adapter;
    protected ListView listView;
    protected long lastClickTime;

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {

        showCursor(loader, (Cursor)cursor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The ListFragment's own view, with its list, progress and empty text, is nested in
        // fragment_container, so helpers such as setListShown and setEmptyText still reach it.
        View view  = inflater.inflate(R.layout.fragment_tickets, container, false);
        View superView = super.onCreateView(inflater, container, savedInstanceState);

        LinearLayout contentContainer = (LinearLayout) view.findViewById(R.id.fragment_container);
        contentContainer.addView(superView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Because the instance is retained, the adapter from the previous view is reused and is
        // only created and attached the first time.
        if(adapter == null) {

            adapter = new TicketCursorAdapter(getActivity(), null, -1, this);
            setListAdapter(adapter);
        }

        listView = getListView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);

        // initLoader reconnects to loader 0 if it already exists rather than running the query
        // again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // changeCursor(null) closes the adapter's current cursor and empties the list before the
        // loader discards its data.
        adapter.changeCursor(null);
    }

    public void showCursor(Loader loader, Cursor cursor) {

        // remember the scroll position so it can be restored after the cursor swap
        firstVisiblePosition = listView.getFirstVisiblePosition();
        View neededView = listView.getChildAt(0);
        // With no rows on screen, the offset keeps the value from the previous swap.
        if (neededView != null)
            firstVisibleOffset = neededView.getTop();

        adapter.changeCursor(cursor);
        // Hides the progress indicator that the ListFragment shows until the first result arrives.
        setListShown(true);

        // An empty result only shows the no-records text, so the scroll restore is skipped.
        if(cursor.getCount() == 0) {

            setEmptyText(getString(R.string.text_no_records));
        }else {

            listView.setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
        }
    }
}
