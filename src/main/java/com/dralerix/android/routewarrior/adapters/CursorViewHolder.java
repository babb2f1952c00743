/*
 * Caches a route row's three text views, filled in newView and read in bindView.
 */
package com.dralerix.android.routewarrior.adapters;

import android.widget.TextView;

final class CursorViewHolder
{
	public TextView dateView;
	public TextView stopsView;
	public TextView quantityView;
}
