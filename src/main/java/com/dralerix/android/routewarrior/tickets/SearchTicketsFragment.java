/*
 * Ticket list that matches a search text against ticket number, work order number and truck id.
 * Tapping a result reopens the tickets screen for that ticket and finishes the current activity.
 * Callers set the text with setSearchText and then call reload.
 */
package com.dralerix.android.routewarrior.tickets;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dralerix.android.routewarrior.activities.TicketsActivity;
import com.dralerix.android.routewarrior.model.Ticket;
import com.dralerix.android.routewarrior.ticket.db.TicketTable;

public class SearchTicketsFragment extends BaseTicketListFragment {

    private String searchText;

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {

        // The text matches anywhere in each column; for example "12" becomes "%12%" for all three
        // placeholders, and a row matching any one column is returned.
        return new CursorLoader(getActivity(),
                TicketTable.CONTENT_URI, null, "ticket_number LIKE ? OR wo_number LIKE ? OR truck_id LIKE ? ",
                new String[]{"%" + searchText + "%", "%" + searchText + "%", "%" + searchText + "%"}, "ticket_number");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        long currentClick = System.currentTimeMillis();

        // ignore clicks that come within 500 ms of the previous one
        if(currentClick < lastClickTime)
            return;

        lastClickTime = currentClick + 500;

        // The status is widened to long for the "status_id" extra.
        Ticket ticket = adapter.getTicket(position);
        Intent intent = new Intent(getActivity(), TicketsActivity.class);
        intent.putExtra("ticket_number" , ticket.getTicketNumber());
        intent.putExtra("status_id" , (long) ticket.getStatus());
        // The running tickets screen below gets the intent in onNewIntent, instead of a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing returns the user to the tickets screen instead of leaving the search on the
        // back stack.
        getActivity().finish();
    }

    public void reload() {
        // Restarting discards the previous query, so the new search text is applied.
        getLoaderManager().restartLoader(0, null, this);
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
