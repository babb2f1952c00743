/*
 * When the given AlertDialog is shown, its positive button is disabled and handed to the
 * ChoiceClickListener through setButton, so that listener holds the button from the start.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class DisabledButtonShowListener implements DialogInterface.OnShowListener {
    public void onShow(DialogInterface d) {
        // The stored dialog is used rather than the parameter d; AlertDialog buttons exist only
        // after the dialog is shown, which is why this runs in onShow.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setEnabled(false);
        helper.setButton(button);
    }

    DisabledButtonShowListener(LoginActivity activity, AlertDialog dialog, ChoiceClickListener helper){
        this.activity = activity;
        this.dialog = dialog;
        this.helper = helper;
    }

    private final LoginActivity activity;
    private final AlertDialog dialog;
    private final ChoiceClickListener helper;
}
