/*
 * Opens a Bluetooth connection to the printer address saved under printerMAC and stores it on the
 * activity. On success it shows a toast and, when a selection is waiting and no print task is
 * running, starts PrintReceiptTask2; on failure it asks the activity to report the printer as not
 * found.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.dev.R;
import com.zebra.sdk.comm.BluetoothConnection;

final class PrinterConnectTask2 extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialog progressDialog;

    final TicketsActivity activity;

    PrinterConnectTask2(TicketsActivity activity) {
        this.activity = activity;
    }

    protected Boolean doInBackground(Void... params) {
        activity.printerConnection = new BluetoothConnection (App.prefs.getString("printerMAC", null));
        try {
            // Open failures are only logged; the connected check below turns them into false.
            activity.printerConnection.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity.printerConnection != null && activity.printerConnection.isConnected();
    }

    protected void onCancelled() {
        this.progressDialog.dismiss();
        // finishConnect calls this too, so printTask is cleared in every ending and
        // PrinterSaveListener can start a new connection.
        this.activity.printTask = null;
    }

    protected void finishConnect(Boolean connected) {
        onCancelled();
        if (connected.booleanValue()) {
            Toast.makeText(this.activity, R.string.toast_text_printer_connected, Toast.LENGTH_LONG).show();
            // Both checks are needed: no print starts without a pending selection, and no second
            // print task starts beside a running one.
            if ((this.activity.selectionHandled) && (this.activity.dataTask == null)) {
                this.activity.dataTask = new PrintReceiptTask2(this.activity);
                this.activity.dataTask.execute(new Void[0]);
            }
            return;
        }
        this.activity.showPrinterNotFound();
    }

    protected void onPreExecute() {
        this.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.dialog_connecting_printer_title), this.activity.getString(R.string.text_please_wait), true, false);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finishConnect(result);
    }
}
