/*
 * Passes each item tap to ChoiceClickListener, then records the tapped position in
 * activity.routeIndex for RouteSelectClickListener to read when the choice is confirmed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class SelectedItemClickListener extends ChoiceClickListener {
    final LoginActivity activity;

    SelectedItemClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        super.onClick(dialogInterface, which);
        activity.routeIndex = which;
    }
}
