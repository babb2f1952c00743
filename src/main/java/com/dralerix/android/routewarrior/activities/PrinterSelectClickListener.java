/*
 * Records the tapped printer row as the activity's selected printer index and enables the positive
 * button held by the base listener. Any tap enables the button, because every row is a printer.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class PrinterSelectClickListener extends ChoiceClickListener {
    PrinterSelectClickListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        activity.selectedPrinterIndex = which;
        getButton().setEnabled(true);
    }

    final ServiceHistoryActivity activity;
}
