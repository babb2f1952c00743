/*
 * Any click on the dialog hides the activity's login progress through showProgress(false),
 * whichever button was pressed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        activity.showProgress(false);
    }

    LoginCancelListener(LoginActivity activity){
        this.activity = activity;
    }

    private final LoginActivity activity;
}
