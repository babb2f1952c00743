package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.database.Cursor;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.storage.SessionState;

class CompleteSelectionClickListener implements DialogInterface.OnClickListener {
    CompleteSelectionClickListener(ServiceHistoryActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The record is fully updated and marked modified before it is saved. The checked row
        // gives the skip reason id.
        activity.serviceRecord.setStatusId(2L);
        cursor.moveToPosition((int) activity.skipReasonId);
        activity.serviceRecord.setNoncompletedId(cursor.getLong(cursor.getColumnIndex("reason_id")));
        cursor.close();
        activity.serviceRecord.setCompletionTime(System.currentTimeMillis());
        SessionState state = SessionState.loadSession(App.prefs);
        // The user id is narrowed to int; a value beyond int range would wrap.
        activity.serviceRecord.setCompletionDriverId((int) state.getUserId());
        activity.serviceRecord.setImmediate(true);

        activity.serviceRecord.save(true);
        // Action buttons are refreshed after saving so they show the new status.
        activity.updateActionButtons();

        // Away from the first page the button row is hidden and the switcher leaves child 1; on
        // the first page stop details are shown again.
        if (activity.viewPager.getCurrentItem() != 0) {
            activity.hideButtonRow();

            if (activity.viewSwitcher.getDisplayedChild() == 1) {
                activity.viewSwitcher.showNext();
            }
        }
        else {
            activity.showStopDetails();
        }
    }

    final ServiceHistoryActivity activity;
    final Cursor cursor;
}
