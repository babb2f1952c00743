/*
 * Whenever the watched view gains focus, it selects all quantity text so typing replaces it and
 * asks for the soft keyboard. Losing focus does nothing.
 */
package com.dralerix.android.routewarrior.fragments;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditTextFocusListener implements  View.OnFocusChangeListener {
  final InventoryActionFragment fragment;

  EditTextFocusListener(InventoryActionFragment f) {
    fragment = f;
  }

  @Override public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      fragment.quantityEdit.selectAll();
      fragment.inputMethodManager.showSoftInput(fragment.quantityEdit, InputMethodManager.SHOW_IMPLICIT);
    }
  }
}
