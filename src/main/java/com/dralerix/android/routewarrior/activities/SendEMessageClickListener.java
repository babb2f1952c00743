/*
 * Dialog button handler that posts an empty message with code 2 to the activity's message handler,
 * whichever button was pressed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class SendEMessageClickListener implements DialogInterface.OnClickListener {
    SendEMessageClickListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.messageHandler.sendEmptyMessage(ServiceHistoryActivity.MSG_CODE_2);
    }

    final ServiceHistoryActivity activity;
}
