/*
 * After ChoiceClickListener's own click handling, records the tapped item position as the
 * activity's databaseIndex, which LoginAccountSelectListener later reads to pick the account.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.printing.ChoiceClickListener;

class LoginChoiceListener extends ChoiceClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        activity.databaseIndex = which;
    }

    LoginChoiceListener(LoginActivity activity){
        this.activity = activity;
    }

    private final LoginActivity activity;
}
