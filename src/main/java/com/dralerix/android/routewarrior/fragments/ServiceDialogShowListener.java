package com.dralerix.android.routewarrior.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

/**
 * Show listener of the service picker dialog
 */
class ServiceDialogShowListener implements DialogInterface.OnShowListener {

    /** The container dialog fragment */
    final InventoryActionFragment dialog;

    /** The button styler */
    final ChoiceClickListener buttonStyler;

    AlertDialog dialog2;

    /**
     * ServiceDialogShowListener Constructor
     * @param owner The container dialog fragment
     * @param parent The service picker dialog
     * @param buttonStyler The choice listener that receives the positive button
     */
    ServiceDialogShowListener(InventoryActionFragment owner, AlertDialog parent, ChoiceClickListener buttonStyler) {
        this.dialog = owner;
        this.dialog2 = parent;
        this.buttonStyler = buttonStyler;
    }

    /**
     * Enables the positive button only when an item is selected
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The button exists only once the dialog is shown, which is why this runs in onShow.
        Button button = dialog2.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK starts enabled only when a service was preselected. The styler gets the button so a
        // later choice can enable it.
        button.setEnabled(dialog.selectedIndex > -1);
        buttonStyler.setButton(button);
    }
}
