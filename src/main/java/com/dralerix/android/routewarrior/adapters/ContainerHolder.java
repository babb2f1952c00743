package com.dralerix.android.routewarrior.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Wraps the TextView items within a row representing a container service item.
 */
final class ContainerHolder {
	/**
	 * Row tag for ContainerServiceAdapter, filled once in newView and reused on every bind.
	 */
	public TextView serviceType;
	public TextView containerNumber;
	public TextView containerSize;
	public TextView containerType;
	public TextView uom;
	public ImageView deleteButton;
}
