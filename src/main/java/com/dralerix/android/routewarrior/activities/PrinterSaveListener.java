/*
 * Saves the address at the selected printer index as printerMAC, then starts PrinterConnectTask2
 * unless one is already held in printTask.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dralerix.android.routewarrior.App;

class PrinterSaveListener implements DialogInterface.OnClickListener {
    final String[] addresses;
    final TicketsActivity activity;

    PrinterSaveListener(TicketsActivity activity, String[] addresses) {
        this.activity = activity;
        this.addresses = addresses;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = App.prefs.edit();
        // selectedPrinterIndex is set by PrinterSelectListener; index 2 stores addresses[2].
        editor.putString("printerMAC", this.addresses[this.activity.selectedPrinterIndex]);
        // commit stores the address synchronously, before the connect task reads it in the
        // background.
        editor.commit();
        if (this.activity.printTask == null) {
            this.activity.printTask = new PrinterConnectTask2(this.activity);
            this.activity.printTask.execute(new Void[0]);
        }
    }
}
