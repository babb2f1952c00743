package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class IncrementAndSendClickListener implements DialogInterface.OnClickListener {
    IncrementAndSendClickListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // routeStatusIndex is zero-based, so position 0 finishes route 1; the route is finished before
        // the message goes out.
        activity.finishRoute(activity.routeStatusIndex + 1L);
        activity.messageHandler.sendEmptyMessage(ServiceHistoryActivity.MSG_CODE_1);
    }

    final ServiceHistoryActivity activity;
}
