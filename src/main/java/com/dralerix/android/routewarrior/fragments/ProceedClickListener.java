/*
 * Checks the amount typed in PaymentAmountFragment and starts PaymentActivity for a result,
 * passing that amount and the record's row ID.
 */
package com.dralerix.android.routewarrior.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dralerix.android.routewarrior.activities.PaymentActivity;

import java.text.DecimalFormat;

/**
 * Proceed to Payment Screen after validating the payment amount
 *
 */
class ProceedClickListener implements View.OnClickListener {

    final PaymentAmountFragment paymentAmountFragment;

    ProceedClickListener(PaymentAmountFragment paymentAmountFragment) {
        this.paymentAmountFragment = paymentAmountFragment;
    }

    @Override
    public void onClick(View view) {
        double paymentAmount;
        try {
            if (TextUtils.isEmpty(paymentAmountFragment.amountField.getText())) {
                paymentAmountFragment.showInvalidAmount();
                return;
            }


            // Removes the default locale's currency symbol and all whitespace before parsing; e.g.
            // "$ 12.50" in a US locale becomes 12.50 and parses to 12.5. Grouping separators stay,
            // so 1,200.00 fails to parse and is shown as invalid.
            String paymentAmountStr = paymentAmountFragment.amountField.getText().toString().replace(DecimalFormat.getCurrencyInstance().getCurrency().getSymbol(), "").trim().replaceAll("\\s", "");

            paymentAmount = Double.parseDouble(paymentAmountStr);
            // Zero is rejected, just like text that does not parse.
            if (paymentAmount == 0) {
                paymentAmountFragment.showInvalidAmount();
                return;
            }
        } catch (NumberFormatException e) {
            paymentAmountFragment.showInvalidAmount();
            return;
        }

        Intent intent = new Intent(paymentAmountFragment.getActivity(), PaymentActivity.class);
        intent.putExtra("PAYMENT_AMOUNT", paymentAmount);
        intent.putExtra("RECORD_ID", paymentAmountFragment.record.getRowId());
        // Request code 0; the result returns to the fragment's onActivityResult.
        paymentAmountFragment.startActivityForResult(intent, 0);
    }
}
