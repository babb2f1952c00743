/*
 * Runs when the route picker appears. It enables the OK button only if a route is already
 * selected, then hands that button to the selection listener.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class RoutePickerShowListener implements DialogInterface.OnShowListener {
    final ReassignStopsFragment owner;
    final AlertDialog dialog;
    final ChoiceClickListener selectionListener;

    RoutePickerShowListener(ReassignStopsFragment owner, AlertDialog dialog, ChoiceClickListener selectionListener) {
        this.owner = owner;
        this.dialog = dialog;
        this.selectionListener = selectionListener;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // selectedRouteIndex is reset to -1 before the dialog is built, so the button starts
        // disabled.
        b.setEnabled(owner.selectedRouteIndex > -1);
        selectionListener.setButton(b);
    }
}
