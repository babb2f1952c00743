package com.dralerix.android.routewarrior.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.dralerix.android.routewarrior.dev.R;

/**
 * The user agreement (EULA). The page loads in a web view, and the agree button only closes the
 * dialog once the check box is checked. The outcome goes to the activity's AgreementListener.
 */
public class ConfirmationDialog extends DialogFragment implements DialogInterface.OnShowListener {
    AgreementListener listener;
    private CheckBox eulaCheckBox;

    public static ConfirmationDialog newInstance() {
        ConfirmationDialog dialog = new ConfirmationDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AgreementListener) {
            listener = (AgreementListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_dialog_eula, null);
        WebView webView = (WebView) view.findViewById(R.id.eula_webview);
        eulaCheckBox = (CheckBox) view.findViewById(R.id.eula_checkbox);
        webView.setWebViewClient(new WebPageClient(this, view.findViewById(R.id.eula_loading), webView));
        webView.loadUrl(getString(R.string.eula_url));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("End User License Agreement");
        builder.setView(view);
        builder.setPositiveButton("Agree", new ConfirmClickListener(this));
        builder.setNegativeButton("Decline", new DeclineClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(this);
        return dialog;
    }

    /**
     * The agree button is taken over once shown, so that an unchecked box keeps the dialog open.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new EulaAgreeClickListener(this, eulaCheckBox));
    }
}
