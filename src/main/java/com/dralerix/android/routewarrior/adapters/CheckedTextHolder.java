/*
 * Holds one CheckedTextView reference as a cache for a list row.
 */
package com.dralerix.android.routewarrior.adapters;

import android.widget.CheckedTextView;

@SuppressWarnings("unused")
final class CheckedTextHolder {

    public CheckedTextView text;

}
