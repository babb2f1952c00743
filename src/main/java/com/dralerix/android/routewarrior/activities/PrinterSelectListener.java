package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class PrinterSelectListener extends ChoiceClickListener {
    final TicketsActivity activity;

    PrinterSelectListener(TicketsActivity activity) {
        this.activity = activity;
    }

    /**
     * Records the picked row, then enables the button that PrinterDialogShowListener.onShow passed
     * to setButton.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        super.onClick(paramDialogInterface, paramInt);
        this.activity.selectedPrinterIndex = paramInt;
        getButton().setEnabled(true);
    }
}
