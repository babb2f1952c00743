/*
 * Orders WorkorderItem rows numerically by getPrice(), with the fragment's sortDescending flag
 * deciding the direction on every call. Any object that is not a WorkorderItem makes compare throw
 * ClassCastException.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.model.WorkorderItem;

import java.util.Comparator;

class DistanceComparator implements Comparator {
    final RouteSummariesFragment fragment;

    DistanceComparator(RouteSummariesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDistance((WorkorderItem) lhs, (WorkorderItem) rhs);
    }

    public int compareByDistance(WorkorderItem lhs, WorkorderItem rhs) {
        // Descending order comes from swapping the operands, not from negating the result.
        return fragment.sortDescending ? Double.compare(rhs.getPrice(),
                                                 lhs.getPrice()) : Double.compare(lhs.getPrice(),
                                                                           rhs.getPrice());
    }
}
