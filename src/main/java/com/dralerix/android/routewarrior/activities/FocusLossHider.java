/*
 * Hides the details options panel when the watched view loses focus. Gaining focus changes
 * nothing, so this never shows the panel.
 */
package com.dralerix.android.routewarrior.activities;

import android.view.View;

class FocusLossHider implements View.OnFocusChangeListener {
    FocusLossHider(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.detailsOptionsWrapper.setVisibility(View.GONE);
        }
    }

    final ServiceHistoryActivity activity;
}
