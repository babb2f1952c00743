/*
 * Runs after a route is chosen: clears the local completion steps table and downloads the
 * completion step setup for the line of business passed as the first parameter. On a 200 response
 * it starts a ServiceHistoryRetrieveTask, if the network is up and none is running. A null result
 * or any other status shows a connection error. Both finishing paths clear dataTask, so
 * RouteSelectionListener can start it again.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.ContentResolver;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.sync.CompletionStepsHandler;
import com.dralerix.android.routewarrior.content.CompletionStepsTable;

final class ServiceStatusTask extends AsyncTask<String, Void, CompletionStepsHandler> {
	
	final ServiceHistoryActivity activity;
	
	ServiceStatusTask(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}

	
	@Override
	protected CompletionStepsHandler doInBackground(String... params) {
			
		CompletionStepsHandler cs = null;
		
		try {
			
			ContentResolver contentResolver = this.activity.getContentResolver();
			contentResolver.delete(CompletionStepsTable.contentUri, null, null);
				
			// RouteSelectionListener passes a one-element array; an empty array throws here, the
			// catch logs it, and the null result leads to a connection error.
			cs = ApiClient.getCsSetup(params[0]);

		} 
		catch (Exception e) {
			
			e.printStackTrace();
		}

		return cs;
	}
	
	
	@Override
	protected void onCancelled() {
		
		this.activity.dataTask = null;
	}
	
	
	@Override
	protected void onPostExecute(CompletionStepsHandler cs) {
		
		this.activity.dataTask = null;

		if (cs == null) {
			
			this.activity.showConnectionError();
		}
		else {
			
			switch (cs.getStatusLine().getStatusCode()) {
			
			case 200:

				if (App.updateNetworkState(activity)) {

					if (this.activity.syncTask == null) {
						
						// Fetch the service history remotely and
						// update the populated service list.
						this.activity.syncTask = 
												new ServiceHistoryRetrieveTask(this.activity);
						this.activity.syncTask.execute();									
					}
				}else{
					App.showNoNetworkDialog(activity);
				}
				
				break;
				
			default:
				// unexpected error
				this.activity.showConnectionError();
				break;
			}
		}
	}
}
