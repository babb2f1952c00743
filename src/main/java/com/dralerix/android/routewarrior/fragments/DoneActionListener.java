/*
 * Ends amount entry in PaymentAmountFragment when the keyboard's editor action is Done or carries
 * no specific action id.
 */
package com.dralerix.android.routewarrior.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Notifies the payment amount fragment on the Done ( or unspecified ) editor action
 *
 */
class DoneActionListener implements TextView.OnEditorActionListener {

    final PaymentAmountFragment paymentAmountFragment;

    DoneActionListener(PaymentAmountFragment paymentAmountFragment) {
        this.paymentAmountFragment = paymentAmountFragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)
            paymentAmountFragment.onAmountInputDone();
        // Returning false lets the text view still run its own default handling for the action,
        // such as hiding the keyboard on Done.
        return false;
    }
}
