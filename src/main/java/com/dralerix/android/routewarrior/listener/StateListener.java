package com.dralerix.android.routewarrior.listener;

public interface StateListener {
    /**
     * showProgress tells whether progress should be shown for the new state.
     */
    void onStateChanged(boolean showProgress);

    void reset();
}
