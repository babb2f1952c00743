package com.dralerix.android.routewarrior.adapters;

import android.widget.TextView;

/**
 * Data holder for a row in the inspection point list.
 */
final class InspectionPointHolder {
    /**
     * Set once in InspectionPointAdapter2.newView. Binding only writes its text.
     */
    public TextView description;
}
