/*
 * Single-choice handler that stores the tapped row index as the activity's skip reason id.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class ItemSelectClickListener extends ChoiceClickListener {
    ItemSelectClickListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        activity.skipReasonId = which;
        // The positive button is enabled only for an index of 0 or more; the button comes from the
        // base listener.
        button.setEnabled(activity.skipReasonId > -1);
    }

    final ServiceHistoryActivity activity;
}
