/*
 * When the given AlertDialog is shown, its positive button is disabled and passed to the
 * ChoiceClickListener, which then receives the activity's selectedTruck as its current selection.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class InspectionDialogShowListener implements DialogInterface.OnShowListener {
    public void onShow(DialogInterface d) {
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setEnabled(false);
        helper.setButton(b);
        // The helper gets the button before the selection; the button starts disabled whatever
        // selectedTruck holds.
        helper.setSelected(activity.selectedTruck);
    }

    InspectionDialogShowListener(InspectionActivity activity, AlertDialog dialog, ChoiceClickListener helper){
        this.activity = activity;
        this.dialog = dialog;
        this.helper = helper;
    }

    private final InspectionActivity activity;
    private final AlertDialog dialog;
    private final ChoiceClickListener helper;
}
