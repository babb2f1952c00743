package com.dralerix.android.routewarrior.listener;

public interface StateListener {
    /**
     * showProgress tells whether progress should be shown for the new state.
     */
    void onStateChanged(boolean showProgress);

    void reset();

    /**
     * The inventory step closed without showing its form; autoShow tells whether it was opened
     * by the wizard rather than by the user.
     */
    void onInventoryActionFinished(boolean autoShow);
}
