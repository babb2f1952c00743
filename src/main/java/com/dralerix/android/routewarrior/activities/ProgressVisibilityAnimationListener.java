/*
 * When an animation ends, sets the activity's loginStatus to GONE if show is true and to VISIBLE
 * if false, the reverse of FormVisibilityAnimationListener's mapping for loginForm.
 */
package com.dralerix.android.routewarrior.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ProgressVisibilityAnimationListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator animation){
        activity.loginStatus.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    ProgressVisibilityAnimationListener(LoginActivity activity, boolean show){
        this.activity = activity;
        this.show = show;
    }

    private final LoginActivity activity;
    private final boolean show;
}
