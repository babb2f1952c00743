/*
 * Records the tapped printer's index on the activity and enables the positive button that the
 * dialog's show listener passed in through setButton.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class PrinterSelectListener extends ChoiceClickListener {
    final TicketsActivity activity;

    PrinterSelectListener(TicketsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        this.activity.selectedPrinterIndex = which;
        getButton().setEnabled(true);
    }
}
