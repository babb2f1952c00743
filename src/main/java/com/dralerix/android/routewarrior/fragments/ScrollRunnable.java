/*
 * Smoothly scrolls the fragment's root view, which must be a ScrollView, to a target section's
 * top; ItemDetailsFragment posts it so layout has already run.
 */
package com.dralerix.android.routewarrior.fragments;

import android.view.View;
import android.widget.ScrollView;

class ScrollRunnable implements Runnable {
    final ItemDetailsFragment fragment;
    final View target;

    ScrollRunnable(ItemDetailsFragment fragment, View view) {
        this.fragment = fragment;
        target = view;
    }

    @Override
    public void run() {
        ((ScrollView) fragment.getView()).smoothScrollTo(0, target.getTop());
    }
}
