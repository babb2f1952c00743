/*
 * Base for non-cancelable wizard step dialogs with previous, neutral and next buttons. When the
 * host activity is a StateListener, it receives navigation: previous calls reset if canGoBack is
 * set, and any other button calls onStateChanged with true only for next. Every button except the
 * neutral one then dismisses the dialog. Title, item, canGoBack and finishOnLast are read in
 * onCreateDialog, onViewCreated and onClick, so they must be set before the dialog is shown.
 * Subclasses register keyboard listeners through watchKeyboard, and onDestroyView removes them.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.dralerix.android.routewarrior.model.ServiceHistory;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.listener.StateListener;

/**
 * WizardStepDialog is the base class for the step dialogs of a wizard with previous, neutral and next buttons.
 */

public abstract class WizardStepDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Null when the activity is not a StateListener; the buttons then only dismiss.
     */
    protected StateListener callback;
    protected Button previousButton;
    protected Button nextButton;
    protected Button neutralButton;
    protected boolean canGoBack;
    protected ServiceHistory item;
    protected String title;
    protected boolean finishOnLast;
    /** The activity root watched for keyboard visibility */
    private View keyboardRootView;
    /** The layout listener registered on the activity root */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    public WizardStepDialog() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof StateListener) {
            callback = (StateListener) activity;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (callback != null) {
            // Previous with canGoBack false falls through to onStateChanged(false), the same call
            // that the neutral button makes.
            if (id == R.id.previous && canGoBack) {
                callback.reset();
            } else {
                callback.onStateChanged(id == R.id.next);
            }
        }

        // The neutral button leaves the dialog open, so a step can act on it in place, such as
        // clearing a signature.
        if (id != R.id.btn_neutral) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained so fields like item and title survive a rotation without being set again.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        // An empty or null title leaves the dialog's default title.
        if (!TextUtils.isEmpty(title)) {
            dlg.setTitle(title);
        }
        return dlg;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The layout must contain the previous, btn_neutral and next ids. Subclasses call this
        // before touching the buttons.
        previousButton = (Button) view.findViewById(R.id.previous);
        previousButton.setOnClickListener(this);

        neutralButton = (Button) view.findViewById(R.id.btn_neutral);
        neutralButton.setOnClickListener(this);

        nextButton = (Button) view.findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        // The last step shows a finish label on the next button instead of its usual text.
        if (finishOnLast) {
            nextButton.setText(R.string.text_finish);
        }
    }

    /**
     * Sets whether the previous button resets the whole state.
     */
    public void setCanGoBack(boolean flag) {
        canGoBack = flag;
    }

    public void setFinishOnLast(boolean flag) {
        finishOnLast = flag;
    }

    public void setItem(ServiceHistory anItem) {
        item = anItem;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Registers the step's keyboard listener on the activity root; it is removed when the view is
     * destroyed.
     */
    protected void watchKeyboard(View rootView, ViewTreeObserver.OnGlobalLayoutListener listener) {
        keyboardRootView = rootView;
        keyboardListener = listener;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    public void onDestroyView() {
        // Removing the listener stops the activity root from calling into the buttons of a step
        // whose view is gone.
        if(keyboardRootView!=null && keyboardListener!=null) {
            keyboardRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
        keyboardRootView = null;
        keyboardListener = null;
        super.onDestroyView();
    }
}
