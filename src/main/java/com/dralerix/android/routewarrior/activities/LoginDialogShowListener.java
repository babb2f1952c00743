/*
 * When the given AlertDialog is shown, its positive button is handed to the ChoiceClickListener,
 * and is enabled only if the activity already has a route chosen.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class LoginDialogShowListener implements DialogInterface.OnShowListener {
    public void onShow(DialogInterface d) {
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // routeIndex -1 means no route is chosen; any index of 0 or more enables the button at
        // once, so a route chosen before showing can be confirmed directly.
        b.setEnabled(activity.routeIndex > -1);
        helper.setButton(b);
    }

    LoginDialogShowListener(LoginActivity activity, AlertDialog dialog, ChoiceClickListener helper){
        this.activity = activity;
        this.dialog = dialog;
        this.helper = helper;
    }

    private final LoginActivity activity;
    private final AlertDialog dialog;
    private final ChoiceClickListener helper;
}
