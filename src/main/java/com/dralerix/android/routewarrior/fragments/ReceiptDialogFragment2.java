package com.dralerix.android.routewarrior.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.ServiceHistory;

/**
 * A dialog containing some info for service ticket receipts task steps.
 * - calls its listener with the number of copies once the receipt has been created.
 */
public class ReceiptDialogFragment2 extends WizardStepDialog implements CompoundButton.OnCheckedChangeListener {

    private EditText emailEditText;
    private CheckBox emailCheckBox;
    CheckBox printCheckBox;
    EditText printCountEditText;
    ReceiptListener listener;
    private boolean emailChecked;
    private boolean printChecked;

    /**
     * Bound to the main looper, so messages sent here, including those from ReceiptLoadTask, are
     * queued on the UI thread. On attach it becomes the activity's messageHandler, which acts on
     * them.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException unless the hosting activity implements
        // ReceiptListener.
        listener = (ReceiptListener) activity;
        handler = ((ServiceHistoryActivity) activity).messageHandler;
    }

    /**
     * Keeps each text field enabled only while its checkbox is checked. It is registered only
     * after onViewCreated sets the initial states.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.emailCheckbox) {
            emailEditText.setEnabled(isChecked);
        } else if (compoundButton.getId() == R.id.printCheckbox) {
            printCountEditText.setEnabled(isChecked);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.next) {
            // check email...
            // validate that this is a proper email address, and prompt user if needed...
            if (emailCheckBox.isChecked()) {
                // Clears an earlier error so a corrected address does not keep showing it.
                emailEditText.setError(null);
                String emailAddress = emailEditText.getText().toString().trim();
                String validEmailRegex = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                // On a mismatch the click is consumed: no receipt task runs, the dialog stays open
                // and the base class never sees the click.
                if (emailAddress.matches(validEmailRegex) == false) {
                    emailEditText.setError(getString(R.string.error_invalid_email));
                    emailEditText.requestFocus();
                    return;
                }
                // Only the trimmed address that passed the check is written back to the item.
                item.setEmail(emailAddress);
            }
            // nothing to print or email...
            if (emailCheckBox.isChecked() == false && printCheckBox.isChecked() == false) {
                // With neither option checked no receipt is created. The same MSG_CODE_5 is sent
                // on cancel and when receipt creation fails.
                handler.sendEmptyMessage(ServiceHistoryActivity.MSG_CODE_5);
            } else {
                String ticketID = item.getEmail();
                // create the receipt, and let that in turn use the listener if one is set...
                ReceiptLoadTask task = new ReceiptLoadTask(this);
                // Runs off the UI thread, and its result arrives later through ReceiptLoadTask, so
                // the steps below do not wait for it.
                task.execute(ticketID);
            }
            // In finishing mode the dialog closes right away and the base class never sees the
            // next click.
            if (canGoBack && finishOnLast) {
                dismiss();
                return;
            }
        } else if (viewId == R.id.previous) {
            // With canGoBack and finishOnLast, this button is labelled cancel in onViewCreated and
            // behaves as cancel here.
            if (canGoBack && finishOnLast) {
                handler.sendEmptyMessage(ServiceHistoryActivity.MSG_CODE_5);
                dismiss();
                return;
            }
        } else if (viewId == R.id.btn_neutral) {
            // handle as a click on the next button...
            super.onClick(nextButton);
            // Returns so the neutral button's own view is not also passed to the base handler.
            return;
        }
        // let the base dialog handle the remaining clicks
        super.onClick(view);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.dialog_receipt_title);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_receipt, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        printCountEditText = (EditText) view.findViewById(R.id.print_count);

        printCheckBox = (CheckBox) view.findViewById(R.id.printCheckbox);
        // Default receipt type 1 checks print, 2 checks email and 3 checks both. Any other value
        // leaves both unchecked, unless setPrintChecked or setEmailChecked asked for the box.
        printCheckBox.setChecked(printChecked || item.getDefaultReceiptTypeId() == 1 || item.getDefaultReceiptTypeId() == 3);

        emailCheckBox = (CheckBox) view.findViewById(R.id.emailCheckbox);
        emailCheckBox.setChecked(emailChecked || item.getDefaultReceiptTypeId() == 2 || item.getDefaultReceiptTypeId() == 3);

        emailEditText = (EditText)view.findViewById(R.id.emailEditText);
        emailEditText.setText(item.getEmail());
        // Field states are set from the checkbox defaults here because the change listener is not
        // attached yet.
        emailEditText.setEnabled(emailCheckBox.isChecked());
        printCountEditText.setEnabled(printCheckBox.isChecked());

        // just listen for checkbox changes and update the edittext accordingly once the dialog is setup...
        printCheckBox.setOnCheckedChangeListener(this);
        emailCheckBox.setOnCheckedChangeListener(this);

        if (canGoBack && finishOnLast) {
            previousButton.setText(android.R.string.cancel);
        }
        nextButton.setText(R.string.text_finish);
    }

    @Override
    public void setItem(ServiceHistory item) {
        // Only stores the item. onViewCreated reads it, so it must be set before the view is
        // created.
        this.item = item;
    }

    public void setEmailChecked(boolean emailChecked) {
        this.emailChecked = emailChecked;
    }

    public void setPrintChecked(boolean printChecked) {
        this.printChecked = printChecked;
    }
}
