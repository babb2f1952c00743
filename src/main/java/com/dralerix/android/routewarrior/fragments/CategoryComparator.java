/*
 * Orders WorkorderItem rows by the text of getCode(), ascending or descending according to the
 * owning fragment's sortDescending flag, which is checked on each call.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.model.WorkorderItem;

import java.util.Comparator;

class CategoryComparator implements Comparator {
    final RouteSummariesFragment fragment;

    CategoryComparator(RouteSummariesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByCategory((WorkorderItem) lhs, (WorkorderItem) rhs);
    }

    public int compareByCategory(WorkorderItem lhs, WorkorderItem rhs) {
        // Prefixing "" yields a String, so a null reference compares as "null" and a numeric code
        // compares as text, e.g. "10" before "9".
        String leftValue = "" + lhs.getCode();
        String rightValue = "" + rhs.getCode();
        return fragment.sortDescending ? rightValue.compareTo(leftValue) : leftValue.compareTo(rightValue);
    }
}
