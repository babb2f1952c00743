/*
 * Single choice handler that lets the shared choice logic handle the click first, then stores the
 * clicked index as the activity's selected truck.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class InspectionOptionListener
        extends com.dralerix.android.routewarrior.printing.ChoiceClickListener {
    final InspectionActivity activity;

    InspectionOptionListener(InspectionActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        // which is the tapped item's position in the list, counted from 0.
        this.activity.selectedTruck = which;
    }
}
