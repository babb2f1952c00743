/*
 * Dialog button handler that posts an empty message with code 1 to the activity's handler, the
 * same code IncrementAndSendClickListener sends after finishing a route.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class SendDMessageClickListener implements DialogInterface.OnClickListener {
    SendDMessageClickListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.messageHandler.sendEmptyMessage(ServiceHistoryActivity.MSG_CODE_1);
    }

    final ServiceHistoryActivity activity;
}
