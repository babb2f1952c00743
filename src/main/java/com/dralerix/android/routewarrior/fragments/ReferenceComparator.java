/*
 * Orders WorkorderItem rows by the text of getDescription(), taking the direction from the
 * fragment's sortDescending flag at each call.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.model.WorkorderItem;

import java.util.Comparator;

class ReferenceComparator implements Comparator {
    final RouteSummariesFragment fragment;

    ReferenceComparator(RouteSummariesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByReference((WorkorderItem) lhs, (WorkorderItem) rhs);
    }

    public int compareByReference(WorkorderItem lhs, WorkorderItem rhs) {
        // Concatenating with "" yields a String even for null, which becomes "null" and sorts
        // among the other text.
        String leftValue = "" + lhs.getDescription();
        String rightValue = "" + rhs.getDescription();
        return fragment.sortDescending ? rightValue.compareTo(leftValue) : leftValue.compareTo(rightValue);
    }
}
