/*
 * Opens a Bluetooth connection to the printer address stored under the printerMAC preference, off
 * the UI thread, behind a progress dialog that cannot be cancelled. The connection stays on the
 * activity for later printing. On success a toast is shown, and if a print is pending and no cache
 * sync task is running, a PrintReceiptTask is started in that slot. Otherwise the
 * printer-not-found dialog is shown.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.dev.R;
import com.zebra.sdk.comm.BluetoothConnection;

final class PrinterConnectTask extends AsyncTask<Void, Void, Boolean> {
	
	private ProgressDialog progressDialog;
	final ServiceHistoryActivity activity;

	PrinterConnectTask(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}
	
	
	@Override
	protected Boolean doInBackground(Void... params) {
		
		activity.printerConnection = new BluetoothConnection(App.prefs.getString("printerMAC", null));
		// A failed open is only logged; the isConnected check below then turns it into false.
		try {
			
		    activity.printerConnection.open();
		} 
		catch (Exception e) {
			
			e.printStackTrace();
		}
		
		if (activity.printerConnection != null && activity.printerConnection.isConnected()) {
			
			return true;
		}
		
		return false;
	}
	
	
	@Override
	protected void onCancelled() {
		
		progressDialog.dismiss();
		activity.printerSearchTask = null;
	}
	
	
	@Override
	protected void onPostExecute(Boolean result) {
		
		// Reuses onCancelled to dismiss the progress dialog and clear printerSearchTask, so the
		// activity can start another search whatever the outcome.
		onCancelled();
		if (result) {
			
			Toast.makeText(activity, R.string.toast_text_printer_connected, Toast.LENGTH_LONG).show();
			if (activity.printPending && activity.cacheSyncTask == null) {
				
				activity.cacheSyncTask = new PrintReceiptTask(activity);
				activity.cacheSyncTask.execute();
			}
		}
		else {
			
			activity.showPrinterNotFoundDialog();
		}
	}
	
	
	@Override
	protected void onPreExecute() {

		progressDialog = ProgressDialog.show(activity, 
				activity.getString(R.string.dialog_connecting_printer_title), activity.getString(R.string.text_please_wait), true, false);
	}

}
