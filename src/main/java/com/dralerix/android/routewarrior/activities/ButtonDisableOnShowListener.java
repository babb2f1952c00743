/*
 * When the dialog appears, its positive button starts disabled and is handed to the multi-choice
 * listener, so that listener owns enabling it as items are checked.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.dralerix.android.routewarrior.printing.MultiChoiceListener;

class ButtonDisableOnShowListener implements DialogInterface.OnShowListener {
    ButtonDisableOnShowListener(ServiceHistoryActivity activity, AlertDialog dialog, MultiChoiceListener listener) {
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Uses the stored dialog, not the callback argument; AlertDialog.getButton can return null
        // before the dialog is shown, so this waits for onShow.
        Button button = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setEnabled(false);
        listener.setButton(button);
    }

    final ServiceHistoryActivity activity;
    final AlertDialog dialog;
    final MultiChoiceListener listener;
}
