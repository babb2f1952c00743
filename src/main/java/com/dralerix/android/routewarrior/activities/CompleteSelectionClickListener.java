package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.model.ReceiptRequest;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.storage.SessionState;

class CompleteSelectionClickListener implements DialogInterface.OnClickListener {
    CompleteSelectionClickListener(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The record is fully updated and marked modified before the receipt request reads it.
        activity.serviceRecord.setStatus(2L);
        activity.serviceRecord.setSkipReasonId(activity.skipReasonId);
        activity.serviceRecord.setUpdatedAt(System.currentTimeMillis());
        SessionState state = SessionState.loadSession(App.prefs);
        // The user id is narrowed to int; a value beyond int range would wrap.
        activity.serviceRecord.setUserId((int) state.getUserId());
        activity.serviceRecord.setModified(true);

        ReceiptRequest request = new ReceiptRequest(activity);
        request.loadFromRecord(activity.serviceRecord, ResolverHolder.getResolver());
        request.enqueue();
        // Action buttons are refreshed after enqueueing so they show the new status.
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
}
