/*
 * Callback the adapter reaches when a row's sequence number is tapped.
 */
package com.dralerix.android.routewarrior.adapters;

public interface OnRowClickListener {

	void onRowClicked(int position);
}
