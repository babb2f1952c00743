/*
 * Fetches user locations, optionally filtered by the first string parameter, and mirrors them as
 * truck markers on the activity's map. Markers are cached in truckMarkers by each site's id. An
 * unseen id gets a new marker with a truck icon labelled by that id, while a known id only moves
 * to its new position. Either way the title is set to the site name. Markers for ids absent from a
 * later list are left where they were.
 */
package com.dralerix.android.routewarrior.activities;

import android.os.AsyncTask;

import com.dralerix.android.routewarrior.api.ApiClient;
import com.dralerix.android.routewarrior.model.Site;
import com.dralerix.android.routewarrior.sync.UserLocationList;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.widgets.ClusterIconGenerator;
import com.google.android.gms.maps.model.LatLng;

final class TruckMarkerLoadTask extends AsyncTask<String, Void, UserLocationList> {
	
	final ServiceHistoryActivity activity;
	
	TruckMarkerLoadTask(ServiceHistoryActivity activity) {
		
		this.activity = activity;
	}

	
	@Override
	protected UserLocationList doInBackground(String... params) {
			
		UserLocationList ul = null;
		
		try {

			// A null or empty parameter array requests locations with a null filter.
			ul = (params == null || params.length == 0) ? ApiClient.getUserLocation(null) :
					ApiClient.getUserLocation(params[0]);
		} 
		catch (Exception e) {
			
			e.printStackTrace();
		}

		return ul;
	}

	
	@Override
	protected void onPostExecute(UserLocationList result) {
		
		updateMarkers(result);
	}

	
	protected void updateMarkers(UserLocationList list) {
		
		// A failed fetch returns null; that and an empty list change nothing, so existing markers
		// keep their last positions.
		if (list != null && list.size() > 0) {
			
			for (Site site : list) {
				
				long routeId = site.getId();
				
				com.mapsextensions.Marker marker = (com.mapsextensions.Marker) activity.truckMarkers.get(routeId);
				if (marker == null) {
					
					com.mapsextensions.MarkerOptions options = new com.mapsextensions.MarkerOptions();
					
					ClusterIconGenerator icon = new ClusterIconGenerator(activity.getResources(), 
							R.drawable.ic_marker_truck, String.valueOf(routeId));
					options.setIcon(icon.createIcon());
					
					LatLng latlng = new LatLng(site.getLatitude(), site.getLongitude());
					options.setPosition(latlng);
					
					// The new marker is cached by id right after it is added, so the next refresh
					// moves it instead of adding a second one.
					marker = activity.mapController.addMarker(options);
					marker.setTag(Boolean.TRUE);
					activity.truckMarkers.put(routeId, marker);
				}
				else {
					
					LatLng latlng = new LatLng(site.getLatitude(), site.getLongitude());
					marker.setPosition(latlng);
				}
				
				marker.setTitle(site.getName());
			}
		}
	}
}
