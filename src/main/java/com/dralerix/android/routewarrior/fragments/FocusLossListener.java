/*
 * Ends amount entry in PaymentAmountFragment whenever the watched view loses focus.
 */
package com.dralerix.android.routewarrior.fragments;

import android.view.View;

/**
 * Notifies the payment amount fragment when the field loses focus
 *
 */
class FocusLossListener implements View.OnFocusChangeListener {

    final PaymentAmountFragment paymentAmountFragment;

    FocusLossListener(PaymentAmountFragment paymentAmountFragment) {
        this.paymentAmountFragment = paymentAmountFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus is ignored, so tapping into the field does not end entry.
        if (!hasFocus) {
            paymentAmountFragment.onAmountInputDone();
        }
    }
}
