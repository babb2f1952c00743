/*
 * Orders WorkorderItem rows by getRouteId() as text, so ids compare character by character, e.g.
 * "12" before "3". The direction follows the fragment's sortDescending flag at the time of each
 * call.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.model.WorkorderItem;

import java.util.Comparator;

class NameComparator implements Comparator {
    final RouteSummariesFragment fragment;

    NameComparator(RouteSummariesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByName((WorkorderItem) lhs, (WorkorderItem) rhs);
    }

    public int compareByName(WorkorderItem lhs, WorkorderItem rhs) {
        String leftValue = "" + lhs.getRouteId();
        String rightValue = "" + rhs.getRouteId();
        return fragment.sortDescending ? rightValue.compareTo(leftValue) : leftValue.compareTo(rightValue);
    }
}
