/*
 * Checks the connected printer's CPCL status in the background and reports the outcome to the
 * activity. onPreExecute shows a progress dialog titled by the view mode, printInBackground reads
 * the status and publishes a progress code when the printer is not ready, showPrinterStatus turns
 * that code into a toast, and finishPrint frees activity.dataTask and sends MSG_UPDATE on success
 * or MSG_DAILY_SUMMARY after a failure toast. The task expects activity.printerConnection to be
 * open, as PrinterConnectTask2 leaves it, and closes it when done.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dralerix.android.routewarrior.dev.R;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.internal.PrinterStatusCpcl;

final class PrintReceiptTask2 extends AsyncTask<Void, Integer, Boolean> {
    private ProgressDialog progressDialog;

    final TicketsActivity activity;

    PrintReceiptTask2(TicketsActivity activity) {
        this.activity = activity;
    }

    protected Boolean printInBackground(Void... params) {
        try {
            // Cleared so a later printer connection does not start another print on its own.
            activity.selectionHandled = false;
            activity.getFilesDir();
            PrinterStatusCpcl printerStatus = new PrinterStatusCpcl(activity.printerConnection);
            // Ready takes precedence: paper out is checked only when the printer is not ready.
            if (printerStatus.isReadyToPrint) {
                switch (activity.viewMode) {
                    default:
                        if (0 != 0) {
                            activity.printerConnection.write(null);
                        }
                        // Every view mode falls into default here, so a ready printer always marks
                        // the activity for reload.
                        activity.needsReload = true;
                        break;
                }
            } else if (printerStatus.isPaperOut) {
                // Progress 0 shows the paper toast and 1 shows the not-ready toast. Both paths
                // return false.
                publishProgress(new Integer[]{0});
                return false;
            } else {
                publishProgress(new Integer[]{1});
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a failed status read, becomes false and so the failure
            // toast.
            return false;
        } finally {
            // the connection is closed whether or not the status check succeeded
            try {
                activity.printerConnection.close();
            } catch (ConnectionException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * finishPrint calls this too, so cancellation and completion both dismiss the dialog and free
     * dataTask, which PrinterConnectTask2 needs to be null before it starts a new print.
     */
    protected void onCancelled() {
        this.progressDialog.dismiss();
        this.activity.dataTask = null;
    }

    protected void finishPrint(Boolean printed) {
        onCancelled();
        if (!printed.booleanValue()) {
            Toast.makeText(this.activity, "Could not print receipt...", Toast.LENGTH_LONG).show();
            this.activity.messageHandler.sendEmptyMessage(TicketsActivity.MSG_DAILY_SUMMARY);
            return;
        }else
            this.activity.messageHandler.sendEmptyMessage(TicketsActivity.MSG_UPDATE);
    }

    protected void onPreExecute() {
        String str = null;
        // A view mode matching neither case leaves the title null.
        switch (this.activity.viewMode) {
            case RECEIPT:
                str = this.activity.getString(R.string.dialog_preparing_receipt_title);
                break;
            case DAILY_SUMMARY:
                str = this.activity.getString(R.string.dialog_preparing_daily_summary_title);
                break;
        }
        this.progressDialog = ProgressDialog.show(this.activity, str,
                this.activity.getString(R.string.text_please_wait), true, false);
    }

    protected void showPrinterStatus(Integer[] result) {
        switch (result[0]) {
            // Codes other than 0 and 1 show nothing.
            default:
                break;
            case 0:
                Toast.makeText(this.activity, "Check printer paper", Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this.activity, "Printer not ready, please wait...", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return printInBackground(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        showPrinterStatus(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishPrint(result);
    }
}
