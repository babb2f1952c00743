/*
 * Sorts completion steps in ascending getDisplayOrder. The held activity is not consulted.
 */
package com.dralerix.android.routewarrior.activities;

import java.util.Comparator;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class MenuItemOrderComparator implements Comparator<CompletionItem> {
	final ServiceHistoryActivity activity;
	
	MenuItemOrderComparator(ServiceHistoryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int compare(CompletionItem lhs, CompletionItem rhs) {
    	// Comparing boxed values avoids subtraction overflow. Orders 2 and 5 give a negative
    	// result, so 2 sorts first, and equal orders give 0.
    	int result = Integer.valueOf(lhs.getDisplayOrder()).compareTo(Integer.valueOf(rhs.getDisplayOrder()));
    	return result;
	}
}
