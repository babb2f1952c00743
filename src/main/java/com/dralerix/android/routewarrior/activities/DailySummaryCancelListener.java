/*
 * Dialog button handler that clears the activity's reload and selection flags, then posts
 * MSG_DAILY_SUMMARY to its message handler while the view mode is the daily summary.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

class DailySummaryCancelListener implements DialogInterface.OnClickListener {
    final TicketsActivity activity;

    DailySummaryCancelListener(TicketsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.needsReload = false;
        // Clearing selectionHandled stops PrinterConnectTask2 from starting a print after a later
        // connection.
        this.activity.selectionHandled = false;
        if (this.activity.viewMode == PrintType2.DAILY_SUMMARY)
            this.activity.messageHandler.sendEmptyMessage(TicketsActivity.MSG_DAILY_SUMMARY);
    }
}
