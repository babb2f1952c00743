/*
 * A completion step that counts as done once the service record's actual quantity is above zero.
 * Choosing it opens the actual-quantity dialog, and it reports itself required only while that
 * dialog's fragment is found and visible.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class ActualQuantityStep extends CompletionItem {
    ActualQuantityStep(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isDone() {
        return activity.serviceRecord.getActualServiceQuantity() > 0;
    }

    @Override
    public void setDone(boolean done) {
        // Step numbers shown to the user are 1-based, so list position 0 appears as step 1.
        activity.showActualQuantityDialog(getTitle(), activity.completionSteps.indexOf(this) + 1);
    }

    @Override
    public boolean isRequired() {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("ActualQuantityDialogFragment");
        return fragment != null && fragment.isVisible();
    }

    final ServiceHistoryActivity activity;
}
