package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

/**
 * DOT container type selection listener
 */
class ContainerTypeConfirmListener implements DialogInterface.OnClickListener {

    /** The container dialog fragment */
    final InventoryActionFragment dialog;
    final  String[] options;

    /**
     * ContainerTypeConfirmListener constructor
     * @param dialog the container fragment
     * @param options the container type codes
     */
    ContainerTypeConfirmListener(final InventoryActionFragment dialog, final String[] options) {
        this.dialog = dialog;
        this.options = options;
    }

    /**
     * Apply the selected container type, update the save button state and move on to the volume
     * field
     *
     * @param dialogInterface Ignored
     * @param i Ignored
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The list position is stored as the type id, so reordering the dot_codes array changes
        // what stored ids mean. Keep this in step with the default set in resetForm.
        dialog.inventoryItem.setTypeId(dialog.selectedIndex);
        dialog.typeButton.setText(options[dialog.selectedIndex]);
        dialog.saveButton.setEnabled(dialog.canSave());
        // Moves focus on to the volume field, the next input.
        dialog.volumeEdit.requestFocus();
    }
}
