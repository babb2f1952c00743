/*
 * Fetches the list of routes for the driver to choose from. Before the background work starts, it
 * shows a progress dialog and starts a ClearDownloadsTask on the thread pool, so both run side by
 * side. In the background it empties the local routes table and then calls the route API. A 200
 * response opens the route selection dialog; a null response or any other status shows a
 * connection error.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.sync.RouteListResponse;
import com.dralerix.android.routewarrior.content.RoutesTable;
import com.dralerix.android.routewarrior.tasks.ClearDownloadsTask;

class RouteRetrieveTask extends AsyncTask<Void, Void, RouteListResponse> {

	private ProgressDialog progressDialog;
	final ServiceHistoryActivity activity;

	RouteRetrieveTask(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}

	@Override
	protected RouteListResponse doInBackground(Void... params) {
		
		RouteListResponse routeResponse = null;
		ContentResolver cr = this.activity.getContentResolver();
		
		try {

			// The local routes are deleted before the request, so they are gone even when the
			// fetch then fails.
			cr.delete(RoutesTable.contentUri, null, null);
				
			routeResponse = ApiClient.getRoute();
			
		} 
		catch (Exception e) {
			
			e.printStackTrace();
		}

		return routeResponse;
	}

	@Override
	protected void onCancelled() {

		if (progressDialog != null) {

			progressDialog.dismiss();
		}
		// Clearing loadTask lets the activity start another retrieval; onPostExecute calls this
		// method too, so the cleanup also runs on normal completion.
		activity.loadTask = null;
	}

	@Override
	protected void onPostExecute(RouteListResponse routeResponse) {

		onCancelled();

		if (routeResponse == null) {

			this.activity.showConnectionError();
		} else {

			switch (routeResponse.getStatusLine().getStatusCode()) {

			case 200:

				activity.showRouteSelectionDialog(routeResponse);

				break;

			default:
				// unexpected error
				this.activity.showConnectionError();
				break;
			}
		}
	}

	@Override
	protected void onPreExecute() {

		this.progressDialog = ProgressDialog.show(this.activity, "Retrieving Routes", 
				"Please wait...", true, false);	

		new ClearDownloadsTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
		
}
