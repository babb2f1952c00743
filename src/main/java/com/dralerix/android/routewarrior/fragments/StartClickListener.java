/*
 * Positive-button handler of the "already exists" dialog: it starts a new inspection on the
 * fragment, using the truck loaded when Start was pressed.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.storage.TruckInfo;

class StartClickListener implements DialogInterface.OnClickListener {
    final InspectionFragment fragment;
    final TruckInfo truck;

    StartClickListener(InspectionFragment f, TruckInfo t) {
        fragment = f;
        truck = t;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.beginInspection(truck);
    }
}
