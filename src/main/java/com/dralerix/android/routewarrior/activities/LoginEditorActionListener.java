package com.dralerix.android.routewarrior.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.dralerix.android.routewarrior.dev.R;

class LoginEditorActionListener implements TextView.OnEditorActionListener {

    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Login runs for the login action or IME_NULL: from the soft keyboard (no key event), or
        // from a key on key-down only (action 0).
        if ((id == R.id.login || id == EditorInfo.IME_NULL) &&
            (keyEvent == null ||
            keyEvent.getAction() == 0)) {

            activity.attemptLogin();
            return true;
        }
        return false;
    }

    LoginEditorActionListener(LoginActivity activity){
        this.activity = activity;
    }

    private final LoginActivity activity;

}
