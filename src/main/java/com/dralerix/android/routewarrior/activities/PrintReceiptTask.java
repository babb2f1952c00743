/*
 * Prints a receipt or a daily summary on the activity's printer connection in the background.
 * onPreExecute shows a progress dialog titled for the activity's printDocumentType.
 * printInBackground checks the printer status, builds the bytes for that type, writes them, and
 * closes the connection in every case. showPrinterWarning turns progress values 0 and 1 into
 * toasts. showPrintResult clears up through onCancelled, which dismisses the dialog and nulls the
 * activity's cacheSyncTask, and then sends MSG_CODE_4 or MSG_CODE_5 to the activity's handler.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dralerix.android.routewarrior.api.model.ReceiptRequest;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.printing.ManifestPrinter;
import com.dralerix.android.routewarrior.printing.ReportPrinter;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.internal.PrinterStatusCpcl;

import java.io.File;

final class PrintReceiptTask extends AsyncTask<Void, Integer, Boolean> {

    private ProgressDialog progressDialog;
    final ServiceHistoryActivity activity;

    PrintReceiptTask(ServiceHistoryActivity activity) {
        this.activity = activity;
    }

    protected Boolean printInBackground(Void... voids) {
        try {
            // printPending is cleared before the status check, so it ends false even when nothing
            // prints or an exception is thrown.
            activity.printPending = false;

            File fileDir = activity.getFilesDir();
            PrinterStatusCpcl printerStatus = new PrinterStatusCpcl(activity.printerConnection);
            // Status is read once. When the printer isn't ready, nothing is sent, progress
            // reports 0 (paper out) or 1 (other), and the task returns false.
            if (printerStatus.isReadyToPrint) {
                // bytes stays null only if a builder returns null. In that case nothing is
                // written, but stepsInProgress is still set and true is returned.
                byte[] bytes = null;
                switch (activity.printDocumentType) {
                    case RECEIPT: {
                        ReceiptRequest receiptRequest = new ReceiptRequest(activity);
                        receiptRequest.loadFromRecord(activity.serviceRecord, activity.getContentResolver());
                        // Built from the activity's serviceRecord, the app's files directory and
                        // the activity's printType.
                        ManifestPrinter printBuild = ManifestPrinter.create(receiptRequest, fileDir, activity.printType);
                        bytes = printBuild.toBytes();
                    }
                    break;
                    case DAILY_SUMMARY:
                        ReportPrinter printBuild = ReportPrinter.create(activity.pendingPrinterRecord, activity.printType);
                        bytes = printBuild.toBytes();
                        break;
                }

                if (bytes != null)
                    activity.printerConnection.write(bytes);
                // stepsInProgress is set only on the ready path, after the write.
                activity.stepsInProgress = true;
            } else if (printerStatus.isPaperOut)
                publishProgress(0);
            else
                publishProgress(1);
            // Returns the status read above, so a ready printer gives true and a not-ready printer
            // gives false.
            return printerStatus.isReadyToPrint;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The close runs in finally: after a print, after a not-ready status and after an
            // exception. A failing close is only printed and does not change the returned value.
            try {
                activity.printerConnection.close();
            } catch (ConnectionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return printInBackground(voids);
    }

    @Override
    protected void onCancelled() {
        // progressDialog is created in onPreExecute, which runs before either callback that
        // reaches this method.
        progressDialog.dismiss();
        activity.cacheSyncTask = null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showPrintResult(result);
    }

    protected void showPrintResult(Boolean success) {
        // Cleanup runs first, so the progress dialog is gone before the toast or the handler
        // message.
        onCancelled();

        // False when an exception was thrown or the printer wasn't ready (MSG_CODE_5); true after
        // the document was sent (MSG_CODE_4, print complete).
        if (!success) {
            Toast.makeText(activity, "Could not print receipt...", Toast.LENGTH_LONG).show();
            activity.messageHandler.sendEmptyMessage(ServiceHistoryActivity.MSG_CODE_5);
        } else
            activity.messageHandler.sendEmptyMessage(ServiceHistoryActivity.MSG_CODE_4);
    }

    @Override
    protected void onPreExecute() {
        String title = null;
        // The title comes from the document type. Passing true and false to show makes the dialog
        // indeterminate and not cancelable, so it stays up until onCancelled dismisses it.
        switch (activity.printDocumentType) {
            case RECEIPT:
                title = activity.getString(R.string.dialog_preparing_receipt_title);
                break;
            case DAILY_SUMMARY:
                title = activity.getString(R.string.dialog_preparing_daily_summary_title);
                break;
        }

        progressDialog = ProgressDialog.show(activity, title,
                activity.getString(R.string.text_please_wait), true, false);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        showPrinterWarning(progress);
    }

    protected void showPrinterWarning(Integer... result) {
        // Only the first value is read; any value other than 0 or 1 shows nothing.
        switch (result[0]) {
            case 0:
                // out of paper
                Toast.makeText(activity, "Check printer paper", Toast.LENGTH_LONG).show();
                break;
            case 1:
                // printer not ready for another reason
                Toast.makeText(activity, "Printer not ready, please wait...", Toast.LENGTH_LONG).show();
                break;
        }
    }

}
