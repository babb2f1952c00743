/*
 * Records the tapped row of a choice dialog in the fragment's selectedIndex, which the confirm
 * listeners read later.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener {
  final InventoryActionFragment fragment;

  ChoiceSelectListener(InventoryActionFragment f) {
    fragment = f;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    fragment.selectedIndex = which;
  }
}
