/*
 * When the dialog appears, this listener disables the dialog's positive button and passes the
 * button to the MultiChoiceListener, so that listener holds a reference to it.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class DisableButtonOnShowListener implements DialogInterface.OnShowListener {
    final TicketsActivity activity;
    final AlertDialog dialog;
    final com.dralerix.android.routewarrior.printing.MultiChoiceListener listener;

    DisableButtonOnShowListener(TicketsActivity activity, AlertDialog dialog, com.dralerix.android.routewarrior.printing.MultiChoiceListener listener) {
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton is called in onShow because an AlertDialog has no buttons until it is shown.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setEnabled(false);
        this.listener.setButton(button);
    }
}
