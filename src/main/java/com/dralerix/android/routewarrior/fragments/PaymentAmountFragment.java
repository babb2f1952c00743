package com.dralerix.android.routewarrior.fragments;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralerix.android.routewarrior.adapters.PaymentHistoryAdapter;
import com.dralerix.android.routewarrior.adapters.SpinnerCursorAdapter;
import com.dralerix.android.routewarrior.content.PayHistoryTable;
import com.dralerix.android.routewarrior.content.PayMethodsTable;
import com.dralerix.android.routewarrior.content.ServiceHistoryChargesTable;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.CreditCardTransactionResult;
import com.dralerix.android.routewarrior.model.PayHistory;
import com.dralerix.android.routewarrior.model.PayMethod;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.model.ServiceHistoryCharge;
import com.dralerix.android.routewarrior.widgets.CustomEditText;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Pay on site step: shows the amount due and the site's payments, takes the amount to charge and
 * the pay method, and Proceed opens the card payment screen. An approved charge is recorded as a
 * payment of the stop and moves the wizard on.
 */
public class PaymentAmountFragment extends WizardStepDialog implements LoaderManager.LoaderCallbacks<Cursor> {

    /** The amount to charge */
    CustomEditText amountField;

    /** The stop being paid for, the wizard's item */
    ServiceHistory record;

    private Spinner payMethodSpinner;
    private SpinnerCursorAdapter payMethodAdapter;
    private PaymentHistoryAdapter paymentsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_payment_amount, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        record = item;

        double amountDue = getAmountDue();
        ((TextView) view.findViewById(R.id.amount_due)).setText(currencyFormat().format(amountDue));

        amountField = (CustomEditText) view.findViewById(R.id.amount);
        // The amount due is offered as the amount to charge.
        if (amountDue > 0) {
            amountField.setText(currencyFormat().format(amountDue));
        }
        amountField.setOnKeyPreImeListener(new BackKeyListener(this));
        amountField.setOnEditorActionListener(new DoneActionListener(this));
        amountField.setOnFocusChangeListener(new FocusLossListener(this));

        view.findViewById(R.id.proceed).setOnClickListener(new ProceedClickListener(this));

        payMethodAdapter = new SpinnerCursorAdapter(getActivity(), null, 0);
        payMethodSpinner = (Spinner) view.findViewById(R.id.pay_method);
        payMethodSpinner.setAdapter(payMethodAdapter);

        paymentsAdapter = new PaymentHistoryAdapter(getActivity(), null, 0);
        ((ListView) view.findViewById(android.R.id.list)).setAdapter(paymentsAdapter);

        // Loader 0 lists the site's payments, loader 1 the pay methods.
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 0) {
            return new CursorLoader(getActivity(), PayHistoryTable.contentUri, null,
                    "site_id = ?", new String[]{String.valueOf(record.getSiteId())}, "date DESC");
        }
        return new CursorLoader(getActivity(), PayMethodsTable.contentUri, null, null, null, "name");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 0) {
            paymentsAdapter.changeCursor(cursor);
            return;
        }

        payMethodAdapter.changeCursor(cursor);
        // The stop's own pay method is selected when it is in the list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (cursor.getLong(cursor.getColumnIndex("method_id")) == record.getPayMethodId()) {
                    payMethodSpinner.setSelection(cursor.getPosition());
                    break;
                }
            } while (cursor.moveToNext());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == 0) {
            paymentsAdapter.changeCursor(null);
        } else {
            payMethodAdapter.changeCursor(null);
        }
    }

    /**
     * Request 0 is the card payment started by ProceedClickListener. Only an approved charge comes
     * back as RESULT_OK with its result; anything else leaves the step open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        CreditCardTransactionResult result = (CreditCardTransactionResult) data.getSerializableExtra("RESULT");
        PayMethod payMethod = payMethodAdapter.getLookupItem(payMethodSpinner.getSelectedItemPosition());

        PayHistory payment = new PayHistory();
        payment.setPayMethodId(payMethod != null ? payMethod.getMethodId() : record.getPayMethodId());
        payment.setQuantity(1);
        payment.setRate(parseAmount());
        payment.setSiteId(record.getSiteId());
        payment.setWorkorderId(record.getWorkOrderId());
        payment.setWorkflow(record.getWorkFlow());
        payment.setDate(System.currentTimeMillis());
        payment.setCreditCardPaymentAuditRecordId(result.getPaymentAuditRecordId());
        payment.save(true);

        record.setLocallyCreatedPayment(true);
        record.save(true);

        // Same as pressing Next: the wizard moves on and the dialog closes.
        onClick(nextButton);
    }

    /**
     * Hides the keyboard and shows the typed amount in the currency format.
     */
    void onAmountInputDone() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(amountField.getWindowToken(), 0);
        try {
            amountField.setText(currencyFormat().format(parseAmount()));
        } catch (NumberFormatException e) {
            // Left as typed; Proceed reports it.
        }
    }

    void showInvalidAmount() {
        amountField.setError("Please enter a valid amount");
        amountField.requestFocus();
    }

    /**
     * Reads the amount field the way ProceedClickListener does: the currency symbol and all
     * whitespace are removed first. Throws NumberFormatException for anything else.
     */
    private double parseAmount() {
        String amount = amountField.getText().toString().replace(DecimalFormat.getCurrencyInstance().getCurrency().getSymbol(), "").trim().replaceAll("\\s", "");
        return Double.parseDouble(amount);
    }

    /**
     * Grouping is left out, so that the formatted amount parses again, e.g. "$1200.00".
     */
    private static NumberFormat currencyFormat() {
        NumberFormat format = DecimalFormat.getCurrencyInstance();
        format.setGroupingUsed(false);
        return format;
    }

    /**
     * The included charges of the stop with their taxes, as on the receipt. A tax-exempt stop owes
     * no taxes.
     */
    private double getAmountDue() {
        double amountDue = 0;
        Cursor cursor = getActivity().getContentResolver().query(ServiceHistoryChargesTable.contentUri, null,
                "A.record_id = ? AND included = ?", new String[]{record.getRecordId(), "1"}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ServiceHistoryCharge charge = new ServiceHistoryCharge();
                charge.fromCursor(cursor);
                amountDue += charge.getQuantity() * charge.getRate();
                if (!record.isTaxExempt()) {
                    amountDue += charge.getTaxes();
                }
            }
            cursor.close();
        }
        return amountDue;
    }
}
