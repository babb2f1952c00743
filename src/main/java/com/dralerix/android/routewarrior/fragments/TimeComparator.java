/*
 * Orders WorkorderItem rows by getWorkDateMillis(), oldest first, or newest first when the
 * fragment's sortDescending flag is set. The flag is read on each comparison, so it must not
 * change while a sort runs.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.model.WorkorderItem;

import java.util.Comparator;

class TimeComparator implements Comparator {
    final RouteSummariesFragment fragment;

    TimeComparator(RouteSummariesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTime((WorkorderItem) lhs, (WorkorderItem) rhs);
    }

    public int compareByTime(WorkorderItem lhs, WorkorderItem rhs) {
        // Uses Long.compareTo on getWorkDateMillis() and no subtraction, so large time differences cannot
        // overflow an int result.
        return fragment.sortDescending ? Long.valueOf(rhs.getWorkDateMillis())
                .compareTo(lhs.getWorkDateMillis()) : Long.valueOf(
                lhs.getWorkDateMillis()).compareTo(
                rhs.getWorkDateMillis());
    }
}
