/*
 * Loads today's driver work time for the current route in the background and copies its start, end
 * and minutes into RouteState's static fields. It then shows a receipt dialog for the activity's
 * service record with email and print both checked. Any exception is caught, so the dialog opens
 * either way, and when no work time was stored RouteState keeps what it held before.
 */
package com.dralerix.android.routewarrior.activities;

import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.sync.DriverWorkTimeResponse;
import com.dralerix.android.routewarrior.fragments.ReceiptDialogFragment2;
import com.dralerix.android.routewarrior.storage.RouteState;
import com.dralerix.android.routewarrior.storage.SessionState;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;

class ServiceHistoryLoader extends AsyncTask<Void, Void, Void> {
	
	final ServiceHistoryActivity activity;
	
	ServiceHistoryLoader(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}
	
	
	@Override
	protected Void doInBackground(Void... params) {
		
		SessionState session = SessionState.loadSession(App.prefs);

		try {
			
			// Truncates now to local midnight, e.g. 14:35:12.250 becomes 00:00:00.000 of the same
			// day; that instant in milliseconds is sent as the day key.
			Calendar today = Calendar.getInstance();
			today.setTime(new Date());
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			
			DriverWorkTimeResponse dwt = ApiClient.getRouteDriver(session.getUserId(), App.messageStore.getRouteId(), today.getTime().getTime());
			
			if (dwt != null) {
				
				// A null or non-positive start time leaves the existing start date in place.
				if (dwt.getStartTime() != null && dwt.getStartTime() > 0) {
					
					RouteState.startDate = new Date(dwt.getStartTime());
				}
				
				if (dwt.getEndTime() != null && dwt.getEndTime() > 0) {

					RouteState.endDate = new Date(dwt.getEndTime());
				}
				else {
					
					// Without a positive end time the end is set to the current moment.
					RouteState.endDate = new Date();
				}
				
				RouteState.cacheTime = dwt.getWorkTimeInMinutes();
			}
		}
		catch (ClientProtocolException e) {
			
			e.printStackTrace();
		}
		catch (IOException e) {
			
			e.printStackTrace();
		}
		catch (Throwable e) {
			
		}
		
		return null;
	}
	
	
	@Override
	protected void onPostExecute(Void result) {
		
		// result is always null here, and showHistoryDialog does not use its argument.
		showHistoryDialog(result);
	}


	protected void showHistoryDialog(Void params) {
 		
		ReceiptDialogFragment2 receiptFragment = new ReceiptDialogFragment2();
		receiptFragment.setItem(activity.serviceRecord);
		receiptFragment.setEmailChecked(true);
		receiptFragment.setPrintChecked(true);
		// A single step: Finish and Cancel close it without moving the stop's completion steps.
		receiptFragment.setCanGoBack(true);
		receiptFragment.setFinishOnLast(true);
		receiptFragment.show(activity.getFragmentManager(), null);
	}

}
