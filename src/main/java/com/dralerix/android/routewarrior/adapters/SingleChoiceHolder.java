/*
 * Caches a row's CheckedTextView so SingleChoiceAdapter can reuse it through the view tag.
 */
package com.dralerix.android.routewarrior.adapters;

import android.widget.CheckedTextView;

@SuppressWarnings("unused")
final class SingleChoiceHolder {

    public CheckedTextView text;
}
