/*
 * Fetches one day's route summary from ApiClient.getRouteSummary off the main thread and caches
 * the list. onStartLoading redelivers the cache, and forces a load only if nothing is cached or
 * the content changed. Each result passes through deliverResult into setResults, which stores it
 * and forwards it only while started.
 */
package com.dralerix.android.routewarrior.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RouteDateLoader extends AsyncTaskLoader {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	
	private ArrayList results;
    /**
     * Defaults to the time of construction. queryRoutes turns it into a yyyy-MM-dd day in the
     * device's default time zone. setTimestamp does not start a load by itself.
     */
    private long timestamp = System.currentTimeMillis();
	
	@Override
	public void deliverResult(Object data) {
		setResults((ArrayList)data);
	}

	@Override
	public Object loadInBackground() {
		return queryRoutes();
	}

	@Override
	public void onCanceled(Object data) {
		onCanceledResult((ArrayList)data);
	}
	
    public RouteDateLoader(Context context) {
        super(context);
    }

    public ArrayList queryRoutes() {
    	
    	ArrayList routes = new ArrayList();
    	    	
    	try{
    		Date date = new Date();
    		date.setTime(timestamp);
    		
    		// If this throws, the empty list created above is returned. A failure then looks like
    		// a day with no routes, and being non-null it stops later starts from reloading.
    		routes = com.dralerix.android.routewarrior.api.ApiClient.getRouteSummary(DATE_FORMAT.format(date));
    		
    	} catch (Exception e){
    		e.printStackTrace();
    	}
    	return routes;
    }
    
    public void setResults(ArrayList results) {
    	this.results = results;
    	if (isStarted()) super.deliverResult(results);
    }

	@Override
	protected void onStartLoading() {
		if (results != null) setResults(results);
		
		if (takeContentChanged() || results == null) forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	public void onCanceledResult(ArrayList data) {
		super.onCanceled(data);
	}

	@Override
	protected void onReset() {
		super.onReset();
		
		onStopLoading();
		
		if (results != null) {
			results = null;
		}
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
