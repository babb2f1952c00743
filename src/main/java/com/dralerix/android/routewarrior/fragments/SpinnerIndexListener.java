/*
 * Stores the tapped dialog row in the fragment's selectedIndex for later confirmation handlers to
 * read.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

class SpinnerIndexListener implements DialogInterface.OnClickListener {
  final InventoryActionFragment fragment;

  SpinnerIndexListener(InventoryActionFragment f) {
    fragment = f;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    fragment.selectedIndex = which;
  }
}
