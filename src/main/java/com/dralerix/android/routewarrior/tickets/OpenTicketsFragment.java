/*
 * Supplies the ticket list with only the ticket rows whose status column equals "1", ordered by
 * creation_date, through a CursorLoader.
 */
package com.dralerix.android.routewarrior.tickets;

import android.content.CursorLoader;
import android.content.Loader;
import android.os.Bundle;

import com.dralerix.android.routewarrior.ticket.db.TicketTable;

public class OpenTicketsFragment extends LocationTicketListFragment {

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        // The "1" argument is bound to the ? placeholder. Without an activity there is no context,
        // so null is returned.
        return getActivity() != null ? new CursorLoader(getActivity(), TicketTable.CONTENT_URI, null,
                "status = ?", new String[]{"1"}, "creation_date") : null;
    }
}
