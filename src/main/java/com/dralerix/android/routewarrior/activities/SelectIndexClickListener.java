/*
 * Stores the tapped row as the route status index, which IncrementAndSendClickListener later turns
 * into a route number by adding one.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class SelectIndexClickListener implements DialogInterface.OnClickListener {
    SelectIndexClickListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.routeStatusIndex = which;
    }

    final ServiceHistoryActivity activity;
}
