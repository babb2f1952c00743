/*
 * Sorts completion items by display order, smallest first, through the raw Comparator interface.
 */
package com.dralerix.android.routewarrior.activities;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

import java.util.Comparator;

class WidgetPositionComparator implements Comparator {
    final TicketsActivity activity;

    WidgetPositionComparator(TicketsActivity activity) {
        this.activity = activity;
    }

    public int compare(Object o, Object t1) {
        return compareByIndex ((CompletionItem) o, (CompletionItem) t1);
    }

    public int compareByIndex(CompletionItem view1, CompletionItem view2) {
        // Comparing Integer objects avoids the overflow a subtraction could hit; orders 3 and 1
        // return a positive number, so the item with order 1 sorts first.
        return Integer.valueOf(view1.getDisplayOrder()).compareTo(Integer.valueOf(view2.getDisplayOrder()));
    }
}
