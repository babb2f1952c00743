/*
 * Handles a row click in the route picker: it runs ChoiceClickListener's own handling first, then
 * records the clicked row as the owner's selected route index.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class RoutePickerClickListener extends ChoiceClickListener {
    final ReassignStopsFragment owner;

    RoutePickerClickListener(ReassignStopsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        owner.selectedRouteIndex = which;
    }
}
