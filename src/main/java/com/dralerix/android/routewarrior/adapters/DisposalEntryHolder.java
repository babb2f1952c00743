package com.dralerix.android.routewarrior.adapters;

import android.widget.TextView;

/**
 * Wraps the components of the row in the disposal data list.
 */
final class DisposalEntryHolder {
    /**
     * Row tag for DisposalEntryAdapter, filled once in newView.
     */
    public TextView arriveTime;
    public TextView leaveTime;
    public TextView location;
    public TextView ticketId;
    public TextView weight;
    public TextView percentWater;
}
