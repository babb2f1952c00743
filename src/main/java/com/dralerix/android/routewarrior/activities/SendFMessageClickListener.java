/*
 * Dialog button handler that posts an empty message with code 3 to the activity's message handler,
 * whichever button was pressed.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class SendFMessageClickListener implements DialogInterface.OnClickListener {
    SendFMessageClickListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.messageHandler.sendEmptyMessage(ServiceHistoryActivity.MSG_CODE_3);
    }

    final ServiceHistoryActivity activity;
}
