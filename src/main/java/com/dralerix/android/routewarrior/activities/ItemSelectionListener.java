/*
 * Runs the completion step chosen in a list dialog: stepIndex is set one past the tapped row, and
 * then that step's setDone(true) is called.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.adapters.CompletionStepAdapter;

class ItemSelectionListener implements DialogInterface.OnClickListener {
    ItemSelectionListener(ServiceHistoryActivity activity, CompletionStepAdapter list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // For example, tapping row 2 sets stepIndex to 3 before step 2 runs.
        activity.stepIndex = which + 1;
        list.itemAt(which).setDone(true);
    }

    final ServiceHistoryActivity activity;
    final CompletionStepAdapter list;
}
