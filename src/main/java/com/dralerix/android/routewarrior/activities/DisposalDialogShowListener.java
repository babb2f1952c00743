/*
 * Runs when the facility choice dialog appears: it fetches the positive button, enables it only if
 * a facility is already chosen, and hands the button and current choice to the choice listener.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class DisposalDialogShowListener implements DialogInterface.OnShowListener {
    final DisposalEntryActivity activity;
    final AlertDialog dialog;
    final ChoiceClickListener option;

    DisposalDialogShowListener(DisposalEntryActivity activity, AlertDialog dialog, ChoiceClickListener option) {
        this.activity = activity;
        this.dialog = dialog;
        this.option = option;
    }

    public void onShow(DialogInterface dialogInterface) {
        // An AlertDialog's buttons are available only once it is shown, which is why this work
        // runs in onShow.
        Button button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // -1 means no facility is chosen, so -1 leaves the button disabled and 0 or higher enables
        // it.
        button.setEnabled(this.activity.selectedFacility > -1);
        this.option.setButton(button);
        this.option.setSelected(this.activity.selectedFacility);
    }
}
