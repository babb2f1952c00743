/*
 * Whenever the watched view gains focus, it selects all text in the fragment's serial field so new
 * input replaces it.
 */
package com.dralerix.android.routewarrior.fragments;

import android.view.View;

class FocusSelectAllListener implements  View.OnFocusChangeListener {
  final InventoryActionFragment fragment;

  FocusSelectAllListener(InventoryActionFragment f) {
    fragment = f;
  }

  @Override public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      fragment.serialEdit.selectAll();
    }
  }
}
