/*
 * Confirms an action choice by storing selectedIndex as the item's action id, labelling the
 * actions button, refreshing save eligibility, and focusing quantity.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

class ServiceChoiceListener implements  DialogInterface.OnClickListener {
  final InventoryActionFragment fragment;
  final String[] choices;

  ServiceChoiceListener(InventoryActionFragment f, String[] s) {
    fragment = f;
    choices = s;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // The action id is the list position itself, so choice 2 is stored as id 2 and reordering the
    // choices changes the saved ids.
    fragment.inventoryItem.setActionId((long)(fragment.selectedIndex));
    fragment.actionsButton.setText(choices[fragment.selectedIndex]);
    fragment.saveButton.setEnabled(fragment.canSave());
    fragment.quantityEdit.requestFocus();
  }
}
