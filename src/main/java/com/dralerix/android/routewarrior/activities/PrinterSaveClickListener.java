/*
 * Stores the MAC address at the activity's selected printer index as the printerMAC preference. It
 * then starts a printer connection task, unless the activity already holds one.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dralerix.android.routewarrior.App;

class PrinterSaveClickListener implements DialogInterface.OnClickListener {
    PrinterSaveClickListener(ServiceHistoryActivity activity, String[] addressList) {
        this.activity = activity;
        macs = addressList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = App.prefs.edit();
        editor.putString("printerMAC", macs[activity.selectedPrinterIndex]);
        editor.commit();

        // The null check stops a second tap from starting a second task while one is still
        // referenced.
        if (activity.printerSearchTask == null) {
            activity.printerSearchTask = new PrinterConnectTask(activity);
            activity.printerSearchTask.execute();
        }
    }

    final ServiceHistoryActivity activity;
    final String[] macs;
}
