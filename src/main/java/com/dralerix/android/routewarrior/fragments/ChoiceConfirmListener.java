/*
 * Confirms a unit choice by storing the fragment's recorded selectedIndex through setUom, showing
 * the matching label, and refreshing whether saving is allowed.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

class ChoiceConfirmListener implements DialogInterface.OnClickListener {
  final InventoryActionFragment fragment;
  final String[] choices;

  ChoiceConfirmListener(InventoryActionFragment f, String[] c) {
    fragment = f;
    choices = c;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    fragment.inventoryItem.setUom(fragment.selectedIndex);
    fragment.uomButton.setText(choices[fragment.selectedIndex]);
    fragment.saveButton.setEnabled(fragment.canSave());
    // Simulates a tap on the type button so its click handler runs straight after this
    // confirmation.
    fragment.typeButton.performClick();
  }
}
