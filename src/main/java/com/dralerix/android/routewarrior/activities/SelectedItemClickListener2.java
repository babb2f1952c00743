/*
 * Single-choice handler that records the tapped row as the designated facility index, which
 * LocationSaveClickListener later reads to pick the cursor row to save.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class SelectedItemClickListener2 extends ChoiceClickListener {
    SelectedItemClickListener2(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        activity.designatedFacilityIndex = which;
    }

    final ServiceHistoryActivity activity;
}
