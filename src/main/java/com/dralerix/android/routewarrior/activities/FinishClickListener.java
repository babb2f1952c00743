/*
 * Dialog button handler that closes the LoginActivity held by its LoadProfileTask.
 * LoadProfileTask.handleProfile attaches it to the initialization error dialog.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final LoadProfileTask task;

    FinishClickListener(LoadProfileTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.finish();
    }
}
