/*
 * Host activity callback that receives the trailer the selection dialog chose and stored.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.storage.TrailerInfo;

public interface TrailerSelectListener {
    void onTrailerSelected(TrailerInfo info);
}
