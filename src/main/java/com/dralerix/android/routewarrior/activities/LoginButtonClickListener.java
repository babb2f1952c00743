/*
 * Forwards every click on its view to the activity's attemptLogin, the same routine the
 * editor-action path uses.
 */
package com.dralerix.android.routewarrior.activities;

import android.view.View;

class LoginButtonClickListener implements View.OnClickListener {

    public void onClick(View v) {
        activity.attemptLogin();
    }

    LoginButtonClickListener(LoginActivity activity){
        this.activity = activity;
    }

    private final LoginActivity activity;
}
