/*
 * Orders WorkorderItem rows by getStatus() using Double.compare, with the direction following the
 * fragment's sortDescending flag at each call.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.model.WorkorderItem;

import java.util.Comparator;

class WeightComparator implements Comparator {
    final RouteSummariesFragment fragment;

    WeightComparator(RouteSummariesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByWeight((WorkorderItem) lhs, (WorkorderItem) rhs);
    }

    public int compareByWeight(WorkorderItem lhs, WorkorderItem rhs) {
        // Equal statuses return 0, so a stable sort keeps them in their previous order.
        return fragment.sortDescending ? Double.compare(rhs.getStatus(),
                                                 lhs.getStatus()) : Double.compare(lhs.getStatus(),
                                                                           rhs.getStatus());
    }
}
