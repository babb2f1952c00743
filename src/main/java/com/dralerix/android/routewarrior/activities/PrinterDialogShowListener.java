package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class PrinterDialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final TicketsActivity activity;
    final ChoiceClickListener option;

    PrinterDialogShowListener(TicketsActivity activity, AlertDialog dialog, ChoiceClickListener option) {
        this.activity = activity;
        this.dialog = dialog;
        this.option = option;
    }

    /**
     * The positive button exists only once the dialog is shown. It stays disabled until a
     * printer index is selected.
     */
    public void onShow(DialogInterface dialogInterface) {
        Button button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(this.activity.selectedPrinterIndex > -1);
        // Handing the button to option lets a later pick enable it.
        this.option.setButton(button);
    }
}
