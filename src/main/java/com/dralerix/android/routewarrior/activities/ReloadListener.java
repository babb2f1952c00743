/*
 * Retries the printer connection through the activity's connectPrinter when the dialog button is
 * clicked, whichever button index arrives.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class ReloadListener implements DialogInterface.OnClickListener {
    final TicketsActivity activity;

    ReloadListener(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.connectPrinter();
    }
}
