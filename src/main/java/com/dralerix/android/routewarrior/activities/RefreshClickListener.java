/*
 * Dialog button handler that only asks the activity to ensure a printer is connected, whichever
 * button was pressed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class RefreshClickListener implements DialogInterface.OnClickListener {
    RefreshClickListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.ensurePrinterConnected();
    }

    final ServiceHistoryActivity activity;
}
