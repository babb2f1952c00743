/*
 * Caches a dropdown row's TextView for SpinnerCursorAdapter through the view tag.
 */
package com.dralerix.android.routewarrior.adapters;

import android.widget.TextView;

@SuppressWarnings("unused")
final class SpinnerViewHolder {

    public TextView text;
}
