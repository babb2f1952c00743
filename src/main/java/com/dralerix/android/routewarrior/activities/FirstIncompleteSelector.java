/*
 * When the dialog is clicked, the activity's current step moves to the first completion step that
 * is not done, and then the activity is told that its state changed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class FirstIncompleteSelector implements DialogInterface.OnClickListener {
    final TicketsActivity activity;

    FirstIncompleteSelector(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty list resets currentStep to 0. If every step is already done, no item matches
        // and currentStep keeps its old value.
        if (activity.completionSteps.size() != 0) {
            for (CompletionItem item : activity.completionSteps) {
                if (!item.isDone()) {
                    activity.currentStep = activity.completionSteps.indexOf(item);
                    break;
                }
            }
        } else
            activity.currentStep = 0;
        activity.onStateChanged(true);
    }
}
