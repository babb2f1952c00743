/*
 * Enables the wizard's navigation buttons only while the visible window is nearly full height.
 */
package com.dralerix.android.routewarrior.fragments;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener5 implements ViewTreeObserver.OnGlobalLayoutListener {
    final View rootView;
    final ContainerTrackingDialogFragment fragment;

    KeyboardVisibilityListener5(ContainerTrackingDialogFragment f, View v) {
        fragment = f;
        rootView = v;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int heightDiff = rootView.getRootView().getHeight() - r.height();
        boolean visible = heightDiff < 150;
        fragment.nextButton.setEnabled(visible);
        fragment.previousButton.setEnabled(visible);
    }
}
