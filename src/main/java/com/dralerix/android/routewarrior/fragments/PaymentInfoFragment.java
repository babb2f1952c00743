/*
 * Collects card details and an optional signature for a charge whose amount comes from the
 * fragment arguments, then passes them to PaymentActivity.submitPayment. The card number and CVV
 * fields are typed on an on-screen KeyboardView rather than the system keyboard. onTouch keeps the
 * system keyboard closed, focus and clicks reveal the right pane, and onKey edits the focused
 * field and regroups card digits as they are typed. A charge goes through submitPayment, which
 * checks number, holder name and expiry and may ask once to proceed without a signature. onAttach
 * must run before onViewCreated, which builds the keyboard and adapters from the stored activity.
 */
package com.dralerix.android.routewarrior.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dralerix.android.routewarrior.activities.PaymentActivity;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.widgets.SignatureView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.validator.routines.CreditCardValidator;

/**
 * Payment Information Fragment
 */
public class PaymentInfoFragment extends Fragment implements KeyboardView.OnKeyboardActionListener, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener {
    /**
     * Key layout loaded from R.layout.custom_keyboard and shown by keyboardView.
     */
    private Keyboard keyboard;
    private KeyboardView keyboardView;
    private PaymentActivity paymentActivity;
    private TextView amountView;
    private EditText creditCardNumberField;
    private EditText ccvField;
    private SignatureView signatureView;
    private Spinner expirationMonthSpinner;
    private Spinner expirationYearSpinner;
    private Button captureSignatureButton;
    private Button saveSignatureButton;
    private Button clearSignatureButton;
    private Button chargeButton;
    private Button cancelButton;
    /**
     * Container that showRightPane and hideRightPane toggle as a card field gains or loses focus.
     */
    private View rightPane;
    private EditText cardHolderNameField;
    /**
     * Accepts only Amex, Visa, Mastercard and Discover numbers. The flags are distinct bits, so
     * adding them combines them. The library also checks the number's check digit.
     */
    private static final CreditCardValidator creditCardValidator = new CreditCardValidator(
            CreditCardValidator.AMEX + CreditCardValidator.VISA + CreditCardValidator.MASTERCARD + CreditCardValidator.DISCOVER);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_info, container,
                false);
    }

    /**
     * The amount is stored as a double under PAYMENT_AMOUNT and read back in onViewCreated; a
     * missing key reads as 0.
     */
    public static PaymentInfoFragment newInstance(double paymentAmount) {

        PaymentInfoFragment f = new PaymentInfoFragment();

        // Supply the payment amount as an argument.
        Bundle args = new Bundle();
        args.putDouble("PAYMENT_AMOUNT", paymentAmount);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses paymentActivity, so onAttach must already have run.
        keyboard = new Keyboard(paymentActivity, R.layout.custom_keyboard);
        keyboardView = (KeyboardView) view.findViewById(R.id.keyboardView);
        amountView = (TextView) view.findViewById(R.id.amount);
        creditCardNumberField = (EditText) view.findViewById(R.id.credit_card_number);
        ccvField = (EditText) view.findViewById(R.id.credit_card_ccv);
        signatureView = (SignatureView) view.findViewById(R.id.signature);
        captureSignatureButton = (Button) view.findViewById(R.id.capture_signature);
        saveSignatureButton = (Button) view.findViewById(R.id.save_signature);
        clearSignatureButton = (Button) view.findViewById(R.id.clear_signature);
        expirationMonthSpinner = (Spinner) view.findViewById(R.id.credit_card_expriation_moth);
        expirationYearSpinner = (Spinner) view.findViewById(R.id.credit_card_expriation_year);
        rightPane = view.findViewById(R.id.right_pane);
        chargeButton = (Button) view.findViewById(R.id.charge_btn);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        cardHolderNameField = (EditText) view.findViewById(R.id.card_holder_name);


        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(this);
        // Both card fields get touch, click and focus listeners, so any way of entering a field
        // brings up the custom keyboard pane.
        creditCardNumberField.setOnTouchListener(this);
        ccvField.setOnTouchListener(this);
        creditCardNumberField.setOnClickListener(this);
        ccvField.setOnClickListener(this);
        creditCardNumberField.setOnFocusChangeListener(this);
        ccvField.setOnFocusChangeListener(this);
        chargeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        // Year choices come from getExpirationYears. The month entries must parse as integers for
        // the expiry check in submitPayment.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(paymentActivity, android.R.layout.simple_list_item_1, getExpirationYears());
        expirationYearSpinner.setAdapter(arrayAdapter);

        ArrayAdapter<String> monthsAdapter = new ArrayAdapter<String>(paymentActivity, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.months));
        expirationMonthSpinner.setAdapter(monthsAdapter);

        double amount = getArguments().getDouble("PAYMENT_AMOUNT");

        amountView.setText(DecimalFormat.getCurrencyInstance().format(amount));
        // Drawing stays disabled until Capture is pressed.
        signatureView.setEnabled(false);
        captureSignatureButton.setOnClickListener(this);
        saveSignatureButton.setOnClickListener(this);
        clearSignatureButton.setOnClickListener(this);


        // Keeps the system keyboard hidden when the screen opens, because the card fields use the
        // custom keyboard.
        paymentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.credit_card_number:
            case R.id.credit_card_ccv:
                showRightPane(view);
                break;
            // Capture enables drawing and removes any saved signature image from the background,
            // then replaces Capture with Save and Clear.
            case R.id.capture_signature:
                signatureView.setEnabled(true);
                signatureView.setBackground(null);
                saveSignatureButton.setVisibility(View.VISIBLE);
                clearSignatureButton.setVisibility(View.VISIBLE);
                captureSignatureButton.setVisibility(View.GONE);
                break;
            case R.id.clear_signature:
                signatureView.clear();
                break;
            // Save locks the pad and shows the captured bitmap as the view's background.
            // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
            case R.id.save_signature:
                signatureView.setEnabled(false);
                clearSignatureButton.setVisibility(View.GONE);
                saveSignatureButton.setVisibility(View.GONE);
                captureSignatureButton.setVisibility(View.VISIBLE);
                Bitmap signatureBitmap = signatureView.getSignature();
                if (signatureBitmap != null) {
                    BitmapDrawable background = new BitmapDrawable(getResources(), signatureBitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        signatureView.setBackground(background);
                    else
                        signatureView.setBackgroundDrawable(background);

                }

                break;
            case R.id.cancel_btn:
                paymentActivity.finish();
                break;
            case R.id.charge_btn:
                // true means a missing signature first triggers a confirmation dialog.
                submitPayment(true);
                break;
        }
    }

    /**
     * Checks, in order: card number present, card number valid with spaces removed, holder name
     * present, then expiry; the first failure shows an error and stops. With promptForSignature
     * true and no signature, a dialog appears; its Process button calls this method again with
     * false, repeating the checks and submitting without a signature, while Cancel only closes it.
     */
    private void submitPayment(boolean promptForSignature) {
        boolean cardValidated = false;
        // Clears errors left by an earlier attempt before checking again.
        creditCardNumberField.setError(null);
        cardHolderNameField.setError(null);


        if (TextUtils.isEmpty(creditCardNumberField.getText())) {
            creditCardNumberField.setError("Enter Credit Card Number");
            creditCardNumberField.requestFocus();
        } else if (!creditCardValidator.isValid(creditCardNumberField.getText().toString().replaceAll(" ", ""))) {
            creditCardNumberField.setError("Invalid Credit Card Number");
            creditCardNumberField.requestFocus();
        } else if (TextUtils.isEmpty(cardHolderNameField.getText())) {
            cardHolderNameField.setError("Invalid Card Holder Name");
            cardHolderNameField.requestFocus();
        } else {
            cardValidated = true;
        }


        if (cardValidated) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar months count from 0, so 1 is added to compare with the 1-based spinner
            // month.
            int month = calendar.get(Calendar.MONTH) + 1;


            int selectedYear = Integer.valueOf(expirationYearSpinner.getSelectedItem().toString());
            // Only a past month of the current year is rejected. For example, in month 5 of year
            // Y, choosing Y and month 3 fails, while Y and month 5 passes. Earlier years are never
            // offered.
            if (year == selectedYear && month > Integer.parseInt(expirationMonthSpinner.getSelectedItem().toString())) {
                Toast.makeText(paymentActivity, "Invalid Card Expiry Date", Toast.LENGTH_LONG).show();
                cardValidated = false;

            }
        }


        if (cardValidated && promptForSignature && signatureView.getSignature() == null) {
            new AlertDialog.Builder(paymentActivity)
                    .setTitle("Missing Signature")
                    .setMessage("Are you sure you want to proceed without a signature?")
                    .setPositiveButton("Process", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitPayment(false);
                        }
                    }).setNegativeButton("Cancel", null)
                    .create()
                    .show();
        } else if (cardValidated) {
            // Spaces added by formatCardNumber are removed again before the number is passed on.
            // The signature is null when the user chose Process without one.
            paymentActivity.submitPayment(creditCardNumberField.getText().toString().replaceAll(" ", ""), expirationMonthSpinner.getSelectedItem().toString(), expirationYearSpinner.getSelectedItem().toString(), cardHolderNameField.getText().toString(), ccvField.getText().toString(), signatureView.getSignature());
        }
    }

    public void hideRightPane() {
        rightPane.setVisibility(View.GONE);
    }

    /**
     * A null view only shows the pane. Otherwise the system keyboard is hidden for that view's
     * window and the window is set to keep it hidden, leaving input to the custom keyboard.
     */
    public void showRightPane(View view) {
        rightPane.setVisibility(View.VISIBLE);
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) paymentActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
            );
            paymentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            );
        }
    }

    @Override
    public void onPress(int i) {
    }

    @Override
    public void onRelease(int i) {
    }

    /**
     * Returns 100 year strings starting at the current year, or at the next year when
     * Calendar.MONTH is 11 (December). For example, in December of year Y the list runs from Y+1
     * to Y+100.
     */
    public ArrayList getExpirationYears() {
        ArrayList<String> years = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        if (calendar.get(Calendar.MONTH) == 11) {
            //December
            year = year + 1;
        }
        for (int i = 0; i < 100; i++) {
            years.add(String.valueOf(year + i));
        }
        return years;

    }

    @Override
    public void onKey(int i, int[] ints) {
        // Keys go to whichever view holds focus. The class check is exact, so EditText subclasses
        // are ignored.
        View focusView = getView().findFocus();
        if (focusView != null && focusView.getClass() == EditText.class) {
            EditText editText = (EditText) focusView;
            Editable editable = editText.getEditableText();
            int start = editText.getSelectionStart();
            // Delete removes the character before the cursor; if the field becomes empty, any card
            // logo is removed too.
            if (i == Keyboard.KEYCODE_DELETE) {
                if (editable != null && start > 0) {
                    editable.delete(start - 1, start);
                    if (editable.length() == 0)
                        editText.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, 0, 0);
                }
            } else {
                // Any other key code is inserted at the cursor as the character with that code.
                editable.insert(start, Character.toString((char) i));

                // On the card number field the logo follows the first digit after each key.
                if (editText.getId() == R.id.credit_card_number) {
                    int cardLogoResId = getCardLogoResId(editable.toString());
                    if (cardLogoResId > 0) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(
                                cardLogoResId, 0, 0, 0);
                    }
                }
            }

            // After each key the whole card number is checked and rewritten. An unsupported first
            // digit sets an error, and because formatCardNumber returns an empty string for it,
            // the field ends up empty.
            if (editText.getId() == R.id.credit_card_number && editable != null && editable.length() > 0) {
                if (!isSupportedCardType(editable.toString())) {
                    editText.setError("Invalid Card Number");
                    editText.requestFocus();
                } else {
                    editText.setError(null);
                }

                String formattedCardNumber = formatCardNumber(editable);
                editable.clear();
                editable.insert(0, formattedCardNumber.trim());
            }
        }
    }
    /**
     * Strips spaces and regroups the digits. A first digit of 4, 5 or 6 gives groups of four up to
     * 16 digits, e.g. 411111111 becomes 4111 1111 1. A first digit of 3 gives 4-6-5 grouping up to
     * 15 digits, e.g. 378282246310005 becomes 3782 822463 10005. Digits past the limit are
     * dropped, and any other first character yields an empty string.
     */
    private String formatCardNumber(Editable editable) {
        StringBuilder stringBuilder = new StringBuilder();

        if (editable != null && editable.length() > 0) {
            String cardNumber = editable.toString().trim().replace(" ", "");

            if (cardNumber.charAt(0) == '4' || cardNumber.charAt(0) == '5'
                    || cardNumber.charAt(0) == '6') {
                //VISA/Master Card/Discover
                for (int i = 0; i < cardNumber.length() && i < 16; i++) {
                    if (i % 4 == 0 && i != 0) {
                        stringBuilder.append(" ");
                    }
                    stringBuilder.append(cardNumber.charAt(i));
                }
            } else if (cardNumber.charAt(0) == '3') {
                //AMEX
                for (int i = 0; i < cardNumber.length() && i < 15; i++) {
                    if (i == 4) {
                        stringBuilder.append(" ");
                    } else if (i == 10) {
                        stringBuilder.append(" ");
                    }

                    stringBuilder.append(cardNumber.charAt(i));

                }

            }

        }


        return stringBuilder.toString();
    }

    @Override
    public void onText(CharSequence charSequence) {
    }


    /**
     * True only when the first character is 4, 5, 6 or 3. The input must be non-empty because
     * charAt(0) is read; onKey checks this before calling. The numeric id is only compared with
     * -1.
     */
    boolean isSupportedCardType(String cardNumber) {
        int cardIssuerId = -1;
        char c = cardNumber.charAt(0);
        if (c == '4') {
            cardIssuerId = 0;
        } else if (c == '5') {
            cardIssuerId = 1;
        } else if (c == '6') {
            cardIssuerId = 2;
        } else if (c == '3') {
            cardIssuerId = 3;
        }
        return cardIssuerId != -1;
    }

    /**
     * Same first-digit mapping as the confirmation screen: 4 Visa, 5 Mastercard, 6 Discover, 3
     * American Express. Empty input or any other digit gives 0, meaning no logo.
     */
    public int getCardLogoResId(String cardNumber) {
        int resId = 0;
        if (!TextUtils.isEmpty(cardNumber)) {
            String cardIssuerStr = cardNumber.substring(0, 1);
            switch (Integer.parseInt(cardIssuerStr)) {
                case 4:
                    //VISA
                    resId = R.drawable.cc_visa_logo;
                    break;
                case 5:
                    //Master Card
                    resId = R.drawable.cc_mastercard_logo;
                    break;
                case 6:
                    //Discover
                    resId = R.drawable.cc_discover_logo;
                    break;

                case 3:
                    //American Express
                    resId = R.drawable.cc_americanexpress_logo;
                    break;
            }
        }
        return resId;
    }


    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Shows the pane when a card field gains focus and hides it when the field loses focus.
        if (hasFocus) {
            showRightPane(view);
        } else {
            hideRightPane();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for onViewCreated and the click handlers; the host must be a PaymentActivity.
        paymentActivity = (PaymentActivity) activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The field handles the touch, moving focus and cursor, while its input type is TYPE_NULL
        // so the system keyboard does not open. The original type is then restored. Returning true
        // stops the framework from passing the same event to the view a second time.
        EditText edittext = (EditText) view;
        int inType = edittext.getInputType();       // Backup the input type
        edittext.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
        edittext.onTouchEvent(motionEvent);               // Let the view handle the touch
        edittext.setInputType(inType);
        return true;
    }


}
