/*
 * Caches the CheckedTextView of a single-choice row, so binding skips the view lookup.
 */
package com.dralerix.android.routewarrior.adapters;

import android.widget.CheckedTextView;

final class CheckedTextViewHolder {
    public CheckedTextView label;
}
