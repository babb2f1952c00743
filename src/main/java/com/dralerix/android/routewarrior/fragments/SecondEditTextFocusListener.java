/*
 * Whenever the watched view gains focus, it selects all volume text so typing replaces it and asks
 * for the soft keyboard. Losing focus does nothing.
 */
package com.dralerix.android.routewarrior.fragments;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SecondEditTextFocusListener implements  View.OnFocusChangeListener {
  final InventoryActionFragment fragment;

  SecondEditTextFocusListener(InventoryActionFragment f) {
    fragment = f;
  }

  @Override public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      fragment.volumeEdit.selectAll();
      fragment.inputMethodManager.showSoftInput(fragment.volumeEdit, InputMethodManager.SHOW_IMPLICIT);
    }
  }
}
