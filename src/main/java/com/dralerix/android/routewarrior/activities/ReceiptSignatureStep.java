/*
 * A completion step that counts as done once the service record has a non-empty customer signature
 * URL. Selecting it opens the signature dialog with its 1-based step number, and it is required
 * only while that dialog fragment is visible.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.Fragment;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.widgets.CompletionItem;

class ReceiptSignatureStep extends CompletionItem {
    ReceiptSignatureStep(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isDone() {
        // TextUtils.isEmpty treats null and an empty string alike, so both count as unsigned.
        return !TextUtils.isEmpty(activity.serviceRecord.getCustomerSignatureUrl());
    }

    @Override
    public void setDone(boolean done) {
        activity.showCustomerSignatureDialog(getTitle(), activity.completionSteps.indexOf(this) + 1);
    }

    @Override
    public boolean isRequired() {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("ReceiptSignatureDialogFragment");
        return fragment != null && fragment.isVisible();
    }

    final ServiceHistoryActivity activity;
}
