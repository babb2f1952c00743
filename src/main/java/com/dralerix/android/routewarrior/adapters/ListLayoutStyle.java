/*
 * Chooses whether the adapter inflates standard or wide row layouts.
 */
package com.dralerix.android.routewarrior.adapters;

public enum ListLayoutStyle {
	THREE_LINE,
	TWO_LINE
}
