package com.dralerix.android.routewarrior.adapters;

import android.widget.TextView;

/**
 * Holds the views of an item_route_summary row, stored as the row's tag so recycled rows skip
 * findViewById.
 */
final class SummaryViewHolder {
	public TextView dateView;
	public TextView routeIdView;
	public TextView truckIdView;
	public TextView driverNameView;
	public TextView startTimeView;
	public TextView itemCountView;
	public TextView remainingItemCountView;
	public TextView percentCompleteView;
}
