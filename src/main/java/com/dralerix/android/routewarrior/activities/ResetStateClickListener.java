/*
 * Dialog button handler that drops any queued action by setting the activity's pending action to
 * NONE.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class ResetStateClickListener implements DialogInterface.OnClickListener {
    ResetStateClickListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pendingAction = ServiceAction.NONE;
    }

    final ServiceHistoryActivity activity;
}
