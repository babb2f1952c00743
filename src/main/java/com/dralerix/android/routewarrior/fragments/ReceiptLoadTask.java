/*
 * Creates a receipt on the server in the background for a ReceiptDialogFragment2 and hands it back
 * on the UI thread. onPreExecute shows a progress dialog that cannot be cancelled, doInBackground
 * calls ApiClient.createDriverReceipt with the first argument, and onPostExecute dismisses the
 * dialog, then either passes the summary and a copy count to the owner's listener or, on a null
 * result, posts MSG_CODE_5 to the owner's handler. Any exception in the request is printed and
 * becomes a null result.
 */
package com.dralerix.android.routewarrior.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.activities.ServiceHistoryActivity;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.api.model.ServiceSummary;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

class ReceiptLoadTask extends AsyncTask<String, Void, ServiceSummary> {

    // begin fields
    private ProgressDialog progressDialog;
    final ReceiptDialogFragment2 owner;
    // end fields

    // begin methods
    ReceiptLoadTask(ReceiptDialogFragment2 owner) {
        super();

        this.owner = owner;
    }

    @Override
    protected ServiceSummary doInBackground(String... params) {
        return fetchReceipt(params);
    }

    @Override
    protected void onPostExecute(ServiceSummary result) {
        deliverReceipt(result);
    }

    @Override
    protected void onPreExecute() {
        // show the progress dialog
        progressDialog = new ProgressDialog(owner.getActivity());
        progressDialog.setMessage("Creating Daily Summary Receipt");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected ServiceSummary fetchReceipt(String... params) {
        ServiceSummary serviceSummary = null;
        try {
            // Only the first argument is used; executing with none throws
            // ArrayIndexOutOfBoundsException, which the Throwable catch turns into null.
            serviceSummary = ApiClient.createDriverReceipt(params[0]);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return serviceSummary;
    }

    /**
     * Hands the created receipt and the number of copies to print to the listener.
     */
    protected void deliverReceipt(ServiceSummary serviceSummary) {
        // Checked first so a dialog that is no longer showing is not dismissed again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // the number of copies is kept between 1 and 5...
        if (serviceSummary != null) {
            if (owner.listener != null) {
                // With print unchecked, as in an email-only receipt, the listener is not called at
                // all.
                if (owner.printCheckBox.isChecked()) {
                    int copies;
                    try {
                        copies = Integer.parseInt(owner.printCountEditText.getText().toString());
                    } catch (NumberFormatException e) {
                        copies = 1;
                    }
                    // For example "0" or "-2" becomes 1, "8" becomes 5, and empty or non-numeric
                    // text becomes 1 through the catch above.
                    if (copies <= 0) {
                        copies = 1;
                    } else if (copies > 5) {
                        copies = 5;
                    }
                    owner.listener.onCopiesSelected(copies, serviceSummary);
                }
            }
        } else {
            // A failed request sends the same message the dialog sends when neither print nor
            // email is chosen.
            owner.handler.sendEmptyMessage(ServiceHistoryActivity.MSG_CODE_5);
        }
    }
    // end methods
}
