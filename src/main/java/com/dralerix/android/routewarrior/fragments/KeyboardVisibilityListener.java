package com.dralerix.android.routewarrior.fragments;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keyboard listener to modulate the activity of the buttons on the signature dialog
 */
class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /** The dialog */
    final SignatureDialogFragment dialog;

    /** The activity root view */
    final View rootView;

    /**
     * KeyboardVisibilityListener constructor
     * @param dialog The signature dialog
     * @param rootView The observed root view
     */
    KeyboardVisibilityListener(final SignatureDialogFragment dialog, final View rootView) {
        this.dialog = dialog;
        this.rootView = rootView;
    }

    /**
     * Disables the dialog buttons while the soft keyboard takes up screen height
     */
    @Override
    public void onGlobalLayout() {
        final Rect rectangle = new Rect();

        rootView.getWindowVisibleDisplayFrame(rectangle);

        // Screen height hidden outside the visible frame. For example, 1920 − 1200 = 720 px while
        // the keyboard is up.
        int heightDiff = rootView.getRootView().getHeight() - rectangle.height();

        // A difference of 150 px or more counts as the keyboard showing, and both buttons stay
        // disabled until it drops below that.
        dialog.cancelButton.setEnabled(heightDiff < 150);
        dialog.saveButton.setEnabled(heightDiff < 150);
    }
}
