/*
 * On show, disables the positive button, passes it to the choice listener and preselects the
 * activity's designated facility index. When enableNegative is true, the negative button is
 * disabled as well.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class ButtonEnableOnShowListener implements DialogInterface.OnShowListener {
    ButtonEnableOnShowListener(ServiceHistoryActivity activity, AlertDialog dialog, ChoiceClickListener listener, boolean enableNegative) {
        this.activity = activity;
        this.dialog = dialog;
        this.listener = listener;
        this.enableNegative = enableNegative;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Button button = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setEnabled(false);
        listener.setButton(button);
        // Reopening the dialog therefore shows the last designated facility as checked, while the
        // positive button still starts disabled.
        listener.setSelected(activity.designatedFacilityIndex);

        // Despite the flag's name, true disables the negative button rather than enabling it.
        if (enableNegative) {
            Button negative = this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negative.setEnabled(false);
        }
    }

    final ServiceHistoryActivity activity;
    final AlertDialog dialog;
    final ChoiceClickListener listener;
    final boolean enableNegative;
}
