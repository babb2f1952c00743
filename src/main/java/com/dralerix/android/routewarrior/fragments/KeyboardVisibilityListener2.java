/*
 * Runs on every layout pass of the view tree. It disables the next and previous buttons while the
 * visible window frame is at least 150 pixels shorter than the full root view, and enables them
 * otherwise.
 */
package com.dralerix.android.routewarrior.fragments;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener2 implements  ViewTreeObserver.OnGlobalLayoutListener {
  final InventoryActionFragment fragment;
  final View rootView;

  KeyboardVisibilityListener2(InventoryActionFragment f, View rv) {
    fragment = f;
    rootView = rv;
  }

  @Override public void onGlobalLayout() {
    Rect r = new Rect();
    rootView.getWindowVisibleDisplayFrame(r);
    // Example: a root height of 1920 with a visible frame of 1100 gives 820, which reaches 150 and
    // disables both buttons.
    int heightDiff = rootView.getRootView().getHeight() - r.height();
    if (heightDiff >= 150) { // a large difference means the keyboard is probably showing
      fragment.nextButton.setEnabled(false);
      fragment.previousButton.setEnabled(false);
    }
    else {
      fragment.nextButton.setEnabled(true);
      fragment.previousButton.setEnabled(true);
    }
  }
}
