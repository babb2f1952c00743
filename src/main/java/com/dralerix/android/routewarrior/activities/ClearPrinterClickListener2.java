/*
 * Dialog button handler that deletes the saved printer address from shared preferences, then asks
 * the activity to connect a printer again.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dralerix.android.routewarrior.App;

class ClearPrinterClickListener2 implements DialogInterface.OnClickListener {
    final TicketsActivity activity;

    ClearPrinterClickListener2(TicketsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = App.prefs.edit();
        editor.remove("printerMAC");
        // commit returns only after the removal is stored, so the address is already gone when
        // connectPrinter runs.
        editor.commit();
        this.activity.connectPrinter();
    }
}
