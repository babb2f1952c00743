/*
 * Sends a Back key press, caught before the input method handles it, to
 * PaymentAmountFragment.onAmountInputDone so amount entry ends when the user dismisses the
 * keyboard.
 */
package com.dralerix.android.routewarrior.fragments;

import android.view.KeyEvent;

import com.dralerix.android.routewarrior.widgets.OnKeyPreImeListener;

/**
 * Notifies the payment amount fragment when the Back key is pressed
 *
 */
class BackKeyListener implements OnKeyPreImeListener {

    final PaymentAmountFragment paymentAmountFragment;

    BackKeyListener(PaymentAmountFragment paymentAmountFragment) {
        this.paymentAmountFragment = paymentAmountFragment;
    }

    @Override
    public boolean onPreImeKey(int keyCode, KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            paymentAmountFragment.onAmountInputDone();
        // Returning false leaves the event unconsumed, so Back still has its normal effect.
        return false;
    }
}
