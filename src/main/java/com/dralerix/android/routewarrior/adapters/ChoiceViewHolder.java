/*
 * Caches the CheckedTextView of one ChoiceAdapter row as its view tag.
 */
package com.dralerix.android.routewarrior.adapters;

import android.widget.CheckedTextView;

final class ChoiceViewHolder {
	public CheckedTextView text;
}
