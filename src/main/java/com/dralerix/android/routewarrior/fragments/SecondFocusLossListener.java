/*
 * Ends amount entry in PaymentAmountFragment each time the watched view loses focus.
 */
package com.dralerix.android.routewarrior.fragments;

import android.view.View;

/**
 * Notifies the payment amount fragment when the field loses focus
 *
 */
class SecondFocusLossListener implements View.OnFocusChangeListener {

    final PaymentAmountFragment paymentAmountFragment;

    SecondFocusLossListener(PaymentAmountFragment paymentAmountFragment) {
        this.paymentAmountFragment = paymentAmountFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only focus loss triggers the callback; gaining focus does nothing.
        if (!hasFocus)
            paymentAmountFragment.onAmountInputDone();
    }
}
