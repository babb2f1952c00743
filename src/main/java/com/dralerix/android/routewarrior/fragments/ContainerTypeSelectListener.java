package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

/**
 * DOT container type selection listener
 */
class ContainerTypeSelectListener implements DialogInterface.OnClickListener {

    /** The container dialog fragment */
    final InventoryActionFragment dialog;

    /**
     * ContainerTypeSelectListener constructor
     * @param dialog the container fragment
     */
    ContainerTypeSelectListener(final InventoryActionFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Selection state change listener. Updates the {@link InventoryActionFragment}.selectedIndex
     * field
     *
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Only records the tap; nothing is applied until OK, so Cancel leaves the form unchanged.
        dialog.selectedIndex = i;
    }
}
