/*
 * Caches a completion row's label and check image for reuse when rows are recycled.
 */
package com.dralerix.android.routewarrior.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class CompletionStepHolder {
    public TextView textLabel;
    public ImageView checkImage;
}
