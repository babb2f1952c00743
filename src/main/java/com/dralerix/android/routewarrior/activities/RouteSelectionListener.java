/*
 * Commits the route picked in the selection dialog. The route at the activity's selectedRouteIndex
 * becomes App.messageStore, gets a start date of now and a fresh random session id, is saved to
 * preferences, and session usage is reported. It then records the last reporting time and, when
 * the network is up and no data task is running, starts a ServiceStatusTask for the route's line
 * of business.
 */
package com.dralerix.android.routewarrior.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.storage.RouteState;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

class RouteSelectionListener implements android.content.DialogInterface.OnClickListener {
	
	final ServiceHistoryActivity activity;
	final ArrayList routes;

	RouteSelectionListener(ServiceHistoryActivity activity, ArrayList routes) {
		
		this.activity = activity;
		this.routes = routes;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The which argument is not used; the index comes from the activity field that selection
		// clicks update.
		RouteState route = App.messageStore = (RouteState) routes.get(activity.selectedRouteIndex);
		RouteState.startDate = new Date();
		App.messageStore.setSessionId(UUID.randomUUID().toString()); 
		App.messageStore.savePreferences(App.prefs);
		activity.sendSessionUsage();
		SharedPreferences.Editor ed = App.prefs.edit();
		ed.putLong("LAST_REPORTING_TIME", new Date().getTime());
		// commit writes synchronously, so the reporting time is stored before the network check
		// runs.
		ed.commit();					
		if(App.updateNetworkState(activity)){
			if (activity.dataTask == null) {

				activity.initWorkDate();
				
				activity.dataTask = new ServiceStatusTask(activity);
				activity.dataTask.execute(new String[] {route.getLineOfBusiness()});
			}
		}else{
			App.showNoNetworkDialog(activity);
		}
	}
}
