/*
 * Forgets the saved printer by removing the printerMAC preference, committing it, and then asking
 * the activity to ensure a printer is connected.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dralerix.android.routewarrior.App;

class ClearPrinterClickListener implements DialogInterface.OnClickListener {
    ClearPrinterClickListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = App.prefs.edit();
        editor.remove("printerMAC");
        // commit() writes synchronously, so the removal is stored before ensurePrinterConnected
        // runs.
        editor.commit();
        activity.ensurePrinterConnected();
    }

    final ServiceHistoryActivity activity;
}
