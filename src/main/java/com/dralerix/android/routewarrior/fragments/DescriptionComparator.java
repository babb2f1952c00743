/*
 * Orders WorkorderItem rows by the text of getName(), reversed when the fragment's sortDescending
 * flag is set at comparison time.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.model.WorkorderItem;

import java.util.Comparator;

class DescriptionComparator implements Comparator {
    final RouteSummariesFragment fragment;

    DescriptionComparator(RouteSummariesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDescription((WorkorderItem) lhs, (WorkorderItem) rhs);
    }

    public int compareByDescription(WorkorderItem lhs, WorkorderItem rhs) {
        // String concatenation turns a null name into "null", which then sorts among the other
        // names as ordinary text.
        String leftValue = "" + lhs.getName();
        String rightValue = "" + rhs.getName();
        return fragment.sortDescending ? rightValue.compareTo(leftValue) : leftValue.compareTo(rightValue);
    }
}
