/*
 * Final wizard step that collects receipt choices for a work order: paper copies with a count,
 * email to an address, or both. When next is pressed it checks the email format, saves the address
 * on the work order and builds a ReceiptRequest. It then enqueues that request at once, or hands
 * it to DelayedReceiptSender on a shared handler when a signature URL still starts with "file".
 * Last, it passes the clamped print count to the host activity. setItem must supply the work order
 * before the view is created, because onViewCreated reads it.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.api.model.ReceiptRequest;
import com.dralerix.android.routewarrior.services.SendCachedMessagesToServer;
import com.dralerix.android.routewarrior.storage.SessionState;

public class ReceiptDialogFragment extends WizardStepDialog
                implements CompoundButton.OnCheckedChangeListener {
    /**
     * Package-private so DelayedReceiptSender can reload and read it.
     */
    ServiceHistory workOrder;
    private EditText printCountEditText;
    private CheckBox printCheckBox;
    private CheckBox emailCheckBox;
    private EditText emailEditText;
    private TextView autoEmailPrompt;
    private Activity activity;
    private PrintCountListener printCountListener;

    /**
     * The host activity must implement PrintCountListener, or this cast throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        printCountListener = (PrintCountListener) activity;
    }

    /**
     * Each checkbox enables only its own text field.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (button.getId())
        {
            case R.id.emailCheckbox:
                emailEditText.setEnabled(checked);
                break;

            case R.id.printCheckbox:
                printCountEditText.setEnabled(checked);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                if (emailCheckBox.isChecked()) {
                    // Clears any earlier error, and returns before anything is saved or sent when
                    // the trimmed address fails the pattern.
                    emailEditText.setError(null);
                    String email = emailEditText.getText().toString().trim();
                    if (!email.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"))
                    {
                        emailEditText.setError(getString(R.string.error_invalid_email));
                        emailEditText.requestFocus();
                        return;
                    }
                    workOrder.setEmail(email);
                    workOrder.save(false);
                }

                ReceiptRequest receiptPrinter = new ReceiptRequest(activity);

                // The typed text is added as a recipient before the branch below adds the stored
                // address again.
                if (emailCheckBox.isChecked() && !TextUtils.isEmpty(emailEditText.getText())) {
                    receiptPrinter.addRecipient(emailEditText.getText().toString());
                }

                // signatures still stored as local files
                if((workOrder.getCustomerSignatureUrl() != null && workOrder.getCustomerSignatureUrl().startsWith("file"))
                    || (workOrder.getDriverSignatureUrl() != null && workOrder.getDriverSignatureUrl().startsWith("file")))
                {
                    // send the receipt five minutes later instead
                    Handler refresher = SendCachedMessagesToServer.handler;
                    // 5*60*1000 is 300000 ms. The task is posted on the handler held by
                    // SendCachedMessagesToServer and keeps a reference to this fragment so it can
                    // reach workOrder when it runs.
                    refresher.postDelayed(new DelayedReceiptSender(ReceiptDialogFragment.this, receiptPrinter, emailCheckBox.isChecked()), 5*60*1000);
                }
                else {
                    // Reloads so the receipt uses the stored record, including the email saved
                    // above.
                    workOrder.reload();
                    receiptPrinter.loadFromRecord(workOrder, ResolverHolder.getResolver());
                    if (emailCheckBox.isChecked())
                        receiptPrinter.addRecipient(workOrder.getEmail());
                    receiptPrinter.enqueue();
                }

                if(printCountListener != null && printCheckBox.isChecked())
                {
                    // The count is limited to 1 through 5: an empty field parses to nothing and
                    // stays 0, which becomes 1; "8" becomes 5; "3" stays 3.
                    int count = 0;
                    try {
                        count = Integer.parseInt(printCountEditText.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        // an empty or unreadable count falls through to the clamp below
                    }
                    if(count <= 0)
                        count = 1;
                    else if(count > 5)
                        count = 5;

                    printCountListener.setPrintCount(count);
                }

                // In this mode next closes the dialog and skips the superclass's navigation.
                if(canGoBack && finishOnLast)
                {
                    dismiss();
                    return;
                }

                break;

            // In this mode previous acts as cancel and closes the dialog.
            case R.id.previous:
                if(canGoBack && finishOnLast) {
                    dismiss();
                    return;
                }

                break;

            // The neutral button runs the superclass's next handling directly and skips all
            // receipt work.
            case R.id.btn_neutral:

                super.onClick(nextButton);
                return;
        }

        super.onClick(view);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        return dialog;
    }

    /**
     * Sets the dialog to 85% of the screen width; for example, 720 pixels gives 612. It calls
     * getDialog without a null check, unlike the other steps.
     */
    @Override
    public void onStart() {
        super.onStart();

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            WindowManager.LayoutParams layoutParams=getDialog().getWindow().getAttributes();

            final int width = (int)Math.round(displayMetrics.widthPixels*.85);
            getDialog().getWindow().setLayout(width, layoutParams.height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dialog_receipt, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        printCountEditText = (EditText) view.findViewById(R.id.print_count);
        printCheckBox = (CheckBox) view.findViewById(R.id.printCheckbox);
        // 1 = paper receipt
        // 2 = email
        // 3 = both
        printCheckBox.setChecked(workOrder.getDefaultReceiptTypeId() == 1 || workOrder.getDefaultReceiptTypeId() == 3 ? true : false);
        emailCheckBox = (CheckBox) view.findViewById(R.id.emailCheckbox);
        emailCheckBox.setChecked(workOrder.getDefaultReceiptTypeId() == 2 || workOrder.getDefaultReceiptTypeId() == 3 ? true : false);
        emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        emailEditText.setText(workOrder.getEmail());
        autoEmailPrompt = (TextView) view.findViewById(R.id.auto_email_prompt);

        // The fields are enabled here to match the initial checkbox state, and the listeners are
        // attached only afterwards.
        emailEditText.setEnabled(emailCheckBox.isChecked());
        printCountEditText.setEnabled(printCheckBox.isChecked());
        printCheckBox.setOnCheckedChangeListener(this);
        emailCheckBox.setOnCheckedChangeListener(this);

        // In this mode previous closes the dialog in onClick, so it is labelled cancel.
        if(canGoBack && finishOnLast) {
            previousButton.setText(android.R.string.cancel);
        }

        // The default print count and the auto-email prompt are set only when a saved session
        // exists.
        SessionState session = SessionState.loadSession(App.prefs);

        if(session != null) {
            printCountEditText.setText("" + session.getDefaultCustomerReceiptPrintoutCount());
            if(workOrder != null && workOrder.isAutoEmailReceiptAsPdf() && !TextUtils.isEmpty(session.getAutoEmailAddress())) {
                autoEmailPrompt.setVisibility(View.VISIBLE);
                // Appends the session's address to the prompt text already in the layout.
                autoEmailPrompt.setText(autoEmailPrompt.getText() + session.getAutoEmailAddress());
            }

        }

        nextButton.setText(R.string.text_finish);
    }

    /**
     * Stores the work order that the whole step reads and updates.
     */
    @Override
    public void setItem(ServiceHistory item) {
        workOrder = item;
    }

}
