/*
 * Deferred receipt send, run later on a handler.
 */
package com.dralerix.android.routewarrior.fragments;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.api.model.ReceiptRequest;

class DelayedReceiptSender implements Runnable {
    final ReceiptDialogFragment fragment ;
    final ReceiptRequest receiptPrinter;
    final boolean emailChosen;

    DelayedReceiptSender(ReceiptDialogFragment f, ReceiptRequest r, boolean emailChosen) {
        fragment = f;
        receiptPrinter = r;
        this.emailChosen = emailChosen;
    }

    /**
     * Reloads the work order first, so the receipt is built from the data stored when it runs, not
     * when it was scheduled.
     */
    @Override
    public void run() {
        fragment.workOrder.reload();
        receiptPrinter.loadFromRecord(fragment.workOrder,
                ResolverHolder.getResolver());
        if (emailChosen)
            receiptPrinter.addRecipient(fragment.workOrder.getEmail());
        receiptPrinter.enqueue();
    }
}
