/*
 * Confirms a service picked from the fragment's cursor. It moves the cursor to the stored row,
 * copies service_id into the item and code onto the services button, refreshes save eligibility,
 * then focuses quantity.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

class CursorChoiceListener implements  DialogInterface.OnClickListener {
  final InventoryActionFragment fragment;

  CursorChoiceListener(InventoryActionFragment f) {
    fragment = f;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    // The which argument is ignored, so selectedIndex must already hold the chosen row, or the
    // wrong row is read.
    fragment.cursor.moveToPosition(fragment.selectedIndex);
    long serviceId = fragment.cursor.getLong(fragment.cursor.getColumnIndex("service_id"));
    String code = fragment.cursor.getString(fragment.cursor.getColumnIndex("code"));
    fragment.inventoryItem.setServiceId(serviceId);
    fragment.servicesButton.setText(code);
    fragment.saveButton.setEnabled(fragment.canSave());
    fragment.quantityEdit.requestFocus();
  }
}
