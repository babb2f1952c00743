/*
 * Orders WorkorderItem rows by getQuantity() for RouteSummariesFragment. It reads the fragment's
 * sortDescending flag on every comparison, so flipping the flag reverses the next sort.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.model.WorkorderItem;

import java.util.Comparator;

class AmountComparator implements Comparator {
    final RouteSummariesFragment fragment;

    AmountComparator(RouteSummariesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByAmount((WorkorderItem) lhs, (WorkorderItem) rhs);
    }

    public int compareByAmount(WorkorderItem lhs, WorkorderItem rhs) {
        // Swapping the operands gives descending order; Double.compare also places NaN after every
        // number.
        return fragment.sortDescending ? Double.compare(rhs.getQuantity(),
                                                 lhs.getQuantity()) : Double.compare(lhs.getQuantity(),
                                                                           rhs.getQuantity());
    }
}
