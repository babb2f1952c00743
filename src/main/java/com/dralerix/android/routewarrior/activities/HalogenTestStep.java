/*
 * A completion step that is done once the service record's pass/fail answer is 0 or more.
 * Selecting it opens the halogen test dialog with this step's 1-based number, and it is required
 * only while that dialog is visible.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class HalogenTestStep extends CompletionItem {
    HalogenTestStep(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isDone() {
        // An answer of -1 or lower counts as not done.
        return activity.serviceRecord.getPassfailAnswer() > -1;
    }

    @Override
    public void setDone(boolean done) {
        activity.showHalogenTestDialog(this, activity.completionSteps.indexOf(this) + 1);
    }

    @Override
    public boolean isRequired() {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("HalogenTestDialogFragment");
        return fragment != null && fragment.isVisible();
    }

    final ServiceHistoryActivity activity;
}
