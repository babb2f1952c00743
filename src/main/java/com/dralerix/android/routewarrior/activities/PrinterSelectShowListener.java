/*
 * When the printer dialog opens, hands its positive button to the choice listener. The button is
 * enabled only if a printer index was already chosen, so an earlier choice can be confirmed at
 * once.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class PrinterSelectShowListener implements DialogInterface.OnShowListener {
    PrinterSelectShowListener(ServiceHistoryActivity activity, AlertDialog dialog, ChoiceClickListener listener) {
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Button button = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // An index of -1 means none chosen, and the button then waits for a tap.
        button.setEnabled(activity.selectedPrinterIndex > -1);
        listener.setButton(button);
    }

    final ServiceHistoryActivity activity;
    final AlertDialog dialog;
    final ChoiceClickListener listener;
}
