/*
 * Shows the outcome of a card charge and lets the user send a receipt by email. newInstance packs
 * the Payment and its CreditCardTransactionResult into the fragment arguments, and onViewCreated
 * reads them back, fills the labels and switches between a success layout and a failure layout.
 * onAttach must run first, because onViewCreated reads the receipt address from the hosting
 * PaymentActivity. After that, onClick drives the address editor, queues the receipt request,
 * closes the activity or returns to the payment screen.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralerix.android.routewarrior.activities.PaymentActivity;
import com.dralerix.android.routewarrior.model.CreditCardTransactionResult;
import com.dralerix.android.routewarrior.model.Payment;
import com.dralerix.android.routewarrior.api.model.ReceiptRequest2;
import com.dralerix.android.routewarrior.dev.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;

import org.apache.commons.validator.routines.EmailValidator;

/**
 * Show Payment status and allow user to email the payment reciept
 *
 */
public class PaymentConfirmationFragment extends Fragment implements View.OnClickListener {

    private TextView amountCharged;
    private TextView creditCardNumber;
    private TextView transactionId;
    private TextView transactionResult;
    private TextView orderId;
    private TextView errorMessage;
    private TextView paymentSummary;
    private TextView receiptEmail;
    private EditText newReceiptEmail;
    private View transactionWrapper;
    private View orderWrapper;
    private View errorWrapper;


    private Button changeEmailButton;
    private Button applyEmailButton;
    private Button emailReceiptButton;
    private Button backButton;


    /**
     * Hosting activity, set in onAttach and used to read the payment record, finish, show alerts
     * and return to the payment screen.
     */
    private PaymentActivity paymentActivity;

    /**
     * Both objects are stored as Serializable values under fixed keys, which must match the keys
     * read back in onViewCreated.
     */
    public static PaymentConfirmationFragment newInstance(Payment creditCardTransaction, CreditCardTransactionResult result) {
        PaymentConfirmationFragment paymentConfirmationFragment = new PaymentConfirmationFragment();

        Bundle args = new Bundle();
        args.putSerializable("CreditCardTransaction", creditCardTransaction);
        args.putSerializable("CreditCardTransactionResult", result);
        paymentConfirmationFragment.setArguments(args);

        return paymentConfirmationFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_payment_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        amountCharged = (TextView) view.findViewById(R.id.amount_charged);
        creditCardNumber = (TextView) view.findViewById(R.id.credit_card_number);
        transactionId = (TextView) view.findViewById(R.id.transaction_id);
        transactionResult = (TextView) view.findViewById(R.id.transaction_result);
        orderId = (TextView) view.findViewById(R.id.order_id);
        errorMessage = (TextView) view.findViewById(R.id.error_message);
        paymentSummary = (TextView) view.findViewById(R.id.payment_summary);
        receiptEmail = (TextView) view.findViewById(R.id.receipt_email);
        backButton = (Button) view.findViewById(R.id.back_btn);
        newReceiptEmail = (EditText) view.findViewById(R.id.new_receipt_email);
        transactionWrapper = view.findViewById(R.id.transaction_wrapper);
        orderWrapper = view.findViewById(R.id.order_wrapper);
        errorWrapper = view.findViewById(R.id.error_wrapper);

        changeEmailButton = (Button) view.findViewById(R.id.change_email_on_file_btn);
        applyEmailButton = (Button) view.findViewById(R.id.apply_new_receipt_email);
        // The close button is wired to this listener but not kept in a field.
        view.findViewById(R.id.close_btn).setOnClickListener(this);
        emailReceiptButton = (Button) view.findViewById(R.id.email_receipt_btn);
        emailReceiptButton.setOnClickListener(this);
        changeEmailButton.setOnClickListener(this);
        applyEmailButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        Payment creditCardTransaction = (Payment) getArguments().getSerializable("CreditCardTransaction");
        CreditCardTransactionResult creditCardTransactionResult = (CreditCardTransactionResult) getArguments().getSerializable("CreditCardTransactionResult");

        // Uses the default locale's currency format; for example, 12.5 shows as $12.50 in a US
        // locale.
        amountCharged.setText(DecimalFormat.getCurrencyInstance().format(creditCardTransaction.getAmount()));
        creditCardNumber.setText(creditCardTransaction.getCreditCard().getNumber());
        // A logo is drawn only when the first digit matches a known issuer; 0 means no match.
        int cardLogoResId = getCardLogoResId(creditCardTransaction.getCreditCard().getNumber());
        if (cardLogoResId > 0)
            creditCardNumber.setCompoundDrawablesWithIntrinsicBounds(cardLogoResId,
                    0, 0, 0);
        transactionResult.setText(creditCardTransactionResult.getTransactionResult());
        transactionId.setText(creditCardTransactionResult.getTransactionId());
        orderId.setText(creditCardTransactionResult.getOrderId());
        errorMessage.setText(creditCardTransactionResult.getErrorMessage());

        // When the record has no email, the label keeps the layout's own text.
        if (!TextUtils.isEmpty(paymentActivity.getPaymentRecord().getEmail())) {
            receiptEmail.setText(paymentActivity.getPaymentRecord().getEmail());
        }

        // Any result other than APPROVED, in any letter case, takes the failure branch, including
        // a null result.
        if ("APPROVED".equalsIgnoreCase(creditCardTransactionResult.getTransactionResult())) {
            //Success
            errorWrapper.setVisibility(View.GONE);

            paymentSummary.setText("Payment Succeeded");
            paymentSummary.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
            transactionResult.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
            emailReceiptButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);

        } else {
            //Failed
            transactionWrapper.setVisibility(View.GONE);
            orderWrapper.setVisibility(View.GONE);
            paymentSummary.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            transactionResult.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            paymentSummary.setText("Payment Failed");
            changeEmailButton.setEnabled(false);
            emailReceiptButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Replaces the read-only address and the Change button with the edit field and the
            // Apply button.
            case R.id.change_email_on_file_btn:
                applyEmailButton.setVisibility(View.VISIBLE);
                changeEmailButton.setVisibility(View.GONE);
                newReceiptEmail.setVisibility(View.VISIBLE);
                receiptEmail.setVisibility(View.GONE);
                break;

            // Switches back to the read-only address; an empty edit field keeps the previous
            // address.
            case R.id.apply_new_receipt_email:
                applyEmailButton.setVisibility(View.GONE);
                changeEmailButton.setVisibility(View.VISIBLE);
                newReceiptEmail.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(newReceiptEmail.getText().toString())) {
                    receiptEmail.setText(newReceiptEmail.getText().toString());
                }
                receiptEmail.setVisibility(View.VISIBLE);
                break;

            case R.id.close_btn:
                paymentActivity.finish();
                break;
            case R.id.email_receipt_btn:
                // An empty address passes this check, as does a valid one. In both cases the
                // request is queued with the shown transaction ID and address, and the activity
                // closes. An invalid address shows an alert and leaves the screen open.
                if (TextUtils.isEmpty(receiptEmail.getText()) || EmailValidator.getInstance().isValid(receiptEmail.getText().toString())) {
                    ReceiptRequest2 request = new ReceiptRequest2(transactionId.getText().toString(), receiptEmail.getText().toString());
                    request.enqueue();
                    paymentActivity.finish();
                } else {
                    Crouton.showText(paymentActivity, "Email Address is not valid", Style.ALERT);
                }
                break;
            case R.id.back_btn:
                // Visible only after a failure, so the user can enter card details again.
                paymentActivity.showPaymentFragment();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a PaymentActivity; otherwise the cast throws ClassCastException.
        paymentActivity = (PaymentActivity) activity;
    }


    /**
     * Maps the first digit of a card number to an issuer logo: 6 Discover, 5 Mastercard, 4 Visa, 3
     * American Express. Empty input or any other digit returns 0, which callers treat as no logo.
     * For example, a number starting 4111 gives the Visa logo.
     */
    public int getCardLogoResId(String cardNumber) {
        int resId = 0;
        if (!TextUtils.isEmpty(cardNumber)) {
            String cardIssuerStr = cardNumber.substring(0, 1);
            switch (Integer.parseInt(cardIssuerStr)) {
                case 6:
                    //Discover
                    resId = R.drawable.cc_discover_logo;
                    break;
                case 5:
                    //Master Card
                    resId = R.drawable.cc_mastercard_logo;
                    break;
                case 4:
                    //VISA
                    resId = R.drawable.cc_visa_logo;
                    break;

                case 3:
                    //American Express
                    resId = R.drawable.cc_americanexpress_logo;
                    break;
            }
        }
        return resId;
    }

}
