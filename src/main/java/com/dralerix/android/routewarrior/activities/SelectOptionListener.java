/*
 * Handles a pick in a completion-step dialog. The chosen item is marked done and the activity
 * moves to the step after it.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.adapters.CompletionStepAdapter;

class SelectOptionListener implements DialogInterface.OnClickListener {
    final TicketsActivity activity;
    final CompletionStepAdapter adapter;

    SelectOptionListener(TicketsActivity activity, CompletionStepAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked index, so picking item 2 sets currentStep to 3.
        activity.currentStep = which + 1;
        adapter.itemAt(which).setDone(true);
    }
}
