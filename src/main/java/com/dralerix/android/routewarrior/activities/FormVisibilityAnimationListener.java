/*
 * When an animation ends, sets the activity's loginForm to VISIBLE if show is true, else to GONE,
 * so the hidden form also takes no layout space.
 */
package com.dralerix.android.routewarrior.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FormVisibilityAnimationListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationEnd(Animator aminator){
        activity.loginForm.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    FormVisibilityAnimationListener(LoginActivity activity, boolean show){
        this.activity = activity;
        this.show = show;
    }

    private final LoginActivity activity;
    private final boolean show;

}
