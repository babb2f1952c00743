/*
 * Receives a created receipt summary and copy count from ReceiptLoadTask.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.api.model.ServiceSummary;

public interface ReceiptListener {
    public void onCopiesSelected(int copies, ServiceSummary serviceSummary);
}
