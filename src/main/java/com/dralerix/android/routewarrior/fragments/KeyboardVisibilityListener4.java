/*
 * Decides on each layout pass whether the soft keyboard is open, by comparing the root view's
 * height with the visible window frame. The owner's previous, neutral and next buttons are enabled
 * only when the gap is under 150 pixels. For example, a root of 1920 with 1200 visible gives 720,
 * so all three buttons are disabled.
 */
package com.dralerix.android.routewarrior.fragments;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener4 implements ViewTreeObserver.OnGlobalLayoutListener {
    final BackerSignatureDialog owner;
    final View rootView;

    KeyboardVisibilityListener4(BackerSignatureDialog aOwner, View aView) {
        owner = aOwner;
        rootView = aView;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int heightDiff = rootView.getRootView().getHeight() - r.height();
        if (heightDiff < 150) {
            owner.previousButton.setEnabled(true);
            owner.neutralButton.setEnabled(true);
            owner.nextButton.setEnabled(true);
        } else {
            owner.previousButton.setEnabled(false);
            owner.neutralButton.setEnabled(false);
            owner.nextButton.setEnabled(false);
        }
    }
}
