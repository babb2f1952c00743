/*
 * Supplies the ticket list with every row of the ticket table, oldest creation_date first, through
 * a CursorLoader.
 */
package com.dralerix.android.routewarrior.tickets;

import android.content.CursorLoader;
import android.content.Loader;
import android.os.Bundle;

import com.dralerix.android.routewarrior.ticket.db.TicketTable;

public class AllTicketsFragment extends LocationTicketListFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        // Returns null instead of a loader while the fragment has no activity to serve as the
        // CursorLoader's context.
        return getActivity() != null ? new CursorLoader(getActivity(), TicketTable.CONTENT_URI,
                null, null, null, "creation_date ASC") : null;
    }

}
