/*
 * Resets and refetches a route's working data. In the background it wipes the route statuses table
 * and inserts one login status row for the route. It also clears the pay history, service history,
 * inventory, company, dispatch container and backer form tables. It then downloads the service
 * history, followed by a fixed sequence of related calls keyed by route id or daily route record
 * id. On the UI thread it dismisses the progress dialog and frees the activity's syncTask slot. It
 * then either reports a connection error or, on a 200 status, asks for a designated facility when
 * none is set.
 */
package com.dralerix.android.routewarrior.activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.sync.ServiceHistoriesParser;
import com.dralerix.android.routewarrior.content.BackerFormHistoryTable;
import com.dralerix.android.routewarrior.content.CompaniesTable;
import com.dralerix.android.routewarrior.content.CurrentInventories;
import com.dralerix.android.routewarrior.content.DispatchContainersTable;
import com.dralerix.android.routewarrior.content.PayHistoryTable;
import com.dralerix.android.routewarrior.content.RouteStatusesTable;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;
import com.dralerix.android.routewarrior.dev.R;

final class ServiceHistoryRetrieveTask extends AsyncTask<Void, Void, ServiceHistoriesParser> {

	private ProgressDialog progressDialog;
	final ServiceHistoryActivity activity;

	ServiceHistoryRetrieveTask(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}

	@Override
	protected ServiceHistoriesParser doInBackground(Void... params) {
		
		ServiceHistoriesParser shp = null;
		ContentResolver cr = this.activity.getContentResolver();
		
		try {

			// All deletes run before any network call, so a failed download leaves these tables
			// empty except for the new status row.
			cr.delete(RouteStatusesTable.contentUri, null, null);
			
			//Set default route status to Logged In
			ContentValues v = new ContentValues();
			v.put("route_id", App.messageStore.getRouteId());
			// The string resource id itself is stored as the status value, not the text it refers
			// to.
			v.put("status_id", R.string.text_login);
			cr.insert(RouteStatusesTable.contentUri, v);
			
			cr.delete(PayHistoryTable.contentUri, null, null);
			cr.delete(ServiceHistoryTable.contentUri, null, null);
			cr.delete(CurrentInventories.contentUri, null, null);
			cr.delete(CompaniesTable.contentUri, null, null);
			cr.delete(DispatchContainersTable.contentUri, null, null);
			cr.delete(BackerFormHistoryTable.contentUri, null, null);
			
			shp = ApiClient.getServiceHistory(App.messageStore.getRouteId());
			// Any exception skips the remaining calls, and the history already fetched is
			// discarded.
			ApiClient.getServiceHistoryNotes(App.messageStore.getRouteId(), null);
			ApiClient.getCompanies(App.messageStore.getRouteId());
			ApiClient.getInventoryActivity(App.messageStore.getDailyRouteRecordId());
			ApiClient.getCurrentInventories(App.messageStore.getRouteId());
			ApiClient.getSurvey(App.messageStore.getDailyRouteRecordId());
			ApiClient.getSurveyResponse(App.messageStore.getDailyRouteRecordId());
			ApiClient.getPayHistory(App.messageStore.getDailyRouteRecordId());
			ApiClient.getDailyRouteRecord(App.messageStore.getDailyRouteRecordId());
			ApiClient.getServiceCharges(App.messageStore.getRouteId());
			ApiClient.getRouteCustomerInfo(App.messageStore.getRouteId());
			ApiClient.getRouteBacker(App.messageStore.getRouteId());
			
		} 
		catch (Exception e) {
			
			e.printStackTrace();
			shp = null;
		}

		return shp;
	}

	@Override
	protected void onCancelled() {

		if (progressDialog != null) {

			progressDialog.dismiss();
		}
		// Clearing syncTask matters because ServiceStatusTask only creates a new retrieval while
		// this slot is null.
		activity.syncTask = null;
	}

	@Override
	protected void onPostExecute(ServiceHistoriesParser shp) {

		onCancelled();

		// A null result, or one whose isComplete returns true, goes to the connection error; only
		// a result that reports not complete reaches the status check.
		if (shp == null || shp.isComplete()) {

			this.activity.showConnectionError();
		} else {

			switch (shp.getStatusLine().getStatusCode()) {

			case 200:

				// With a designated facility id of 0 the facility dialog is opened with true; any
				// other id ends the flow here.
				if (App.messageStore.getDesignatedFacilityId() == 0) {
					
					activity.showDesignatedFacilityDialog(true);
				}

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

		this.progressDialog = ProgressDialog.show(this.activity, 
				"Retrieving Service History", "Please wait...", true, false);	
	}	
}
