package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class NextIncompleteStepListener implements DialogInterface.OnClickListener {
    NextIncompleteStepListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If every step is already done, stepIndex is the list size, so the next step runs past the
        // end and completes the stop; an empty list resets it to 0.
        if (activity.completionSteps.size() != 0) {
            activity.stepIndex = activity.completionSteps.size();
            for (CompletionItem item : activity.completionSteps) {
                if (!item.isDone()) {
                    // indexOf returns the first equal item, which is this item unless equals
                    // treats two steps alike.
                    activity.stepIndex = activity.completionSteps.indexOf(item);
                    break;
                }
            }
        }
        else {
            activity.stepIndex = 0;
        }

        activity.onStateChanged(true);
    }

    final ServiceHistoryActivity activity;
}
