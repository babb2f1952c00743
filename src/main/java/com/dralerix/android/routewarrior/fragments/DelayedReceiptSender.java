package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.api.model.ReceiptRequest;

/**
 * Posted on SendCachedMessagesToServer.handler. It reloads the fragment's work order at run time,
 * so the receipt reflects the record as it stands then.
 */
class DelayedReceiptSender implements Runnable {
    final ReceiptDialogFragment fragment ;
    final ReceiptRequest receiptPrinter;

    DelayedReceiptSender(ReceiptDialogFragment f, ReceiptRequest r) {
        fragment = f;
        receiptPrinter = r;
    }

    @Override
    public void run() {
        fragment.workOrder.reload();
        receiptPrinter.loadFromRecord(fragment.workOrder,
                ResolverHolder.getResolver());
        receiptPrinter.addRecipient(fragment.workOrder.getEmail());
        receiptPrinter.enqueue();
    }
}
