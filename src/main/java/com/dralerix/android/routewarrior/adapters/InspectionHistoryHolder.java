package com.dralerix.android.routewarrior.adapters;

import android.widget.TextView;

/**
 * Wraps the display components within a row in the inspection history.
 */
final class InspectionHistoryHolder {
    /**
     * Row tag for InspectionHistoryAdapter, filled once in newView.
     */
    public TextView date;
    public TextView defectCount;
    public TextView driver;
    public TextView mechanic;
}
