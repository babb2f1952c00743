/*
 * When the dialog opens, the positive button is enabled only if a skip reason id is already set.
 * The button is then handed to the choice listener, and the earlier pick is preselected.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class SelectionButtonOnShowListener implements DialogInterface.OnShowListener {
    SelectionButtonOnShowListener(ServiceHistoryActivity activity, AlertDialog dialog, ChoiceClickListener listener) {
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Button button = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setEnabled(activity.skipReasonId > -1);
        listener.setButton(button);
        // skipReasonId is cast to int here, and -1 means nothing picked.
        listener.setSelected((int) activity.skipReasonId);
    }

    final ServiceHistoryActivity activity;
    final AlertDialog dialog;
    final ChoiceClickListener listener;
}
