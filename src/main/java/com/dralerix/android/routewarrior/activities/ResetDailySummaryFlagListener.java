/*
 * Clears the activity's steps-in-progress and print-pending flags. Only when the document type is
 * the daily summary does it send message code 5 to the activity's handler.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class ResetDailySummaryFlagListener implements DialogInterface.OnClickListener {
    ResetDailySummaryFlagListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.stepsInProgress = false;
        activity.printPending = false;
        if (activity.printDocumentType == PrintType.DAILY_SUMMARY) {
            activity.messageHandler.sendEmptyMessage(ServiceHistoryActivity.MSG_CODE_5);
        }
    }

    final ServiceHistoryActivity activity;
}
