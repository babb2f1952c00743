/*
 * Handles taps in a choice dialog. After the base class's handling, it records the tapped row on
 * the fragment and enables the button returned by getButton.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class ChoiceEnableListener extends ChoiceClickListener {
  final InventoryActionFragment fragment;

  ChoiceEnableListener(InventoryActionFragment f) {
    fragment = f;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    super.onClick(dialog, which);
    fragment.selectedIndex = which;
    getButton().setEnabled(true);
  }
}
