/*
 * Caches one ServiceListAdapter row's checkbox, description, amount, quantity and rate inputs, and
 * unit label as the row's view tag.
 */
package com.dralerix.android.routewarrior.adapters;

import android.widget.CheckBox;
import android.widget.TextView;

import com.dralerix.android.routewarrior.widgets.CustomEditText;

final class ServiceViewHolder {
	public CheckBox performed;
	public TextView description;
	public TextView amount;
	public CustomEditText quantity;
	public CustomEditText rate;
	public TextView quantityLabel;
}
