/*
 * Holds the route in use: its ids, status, stop count, work date, company and designated facility
 * details, session id and view type. savePreferences persists these values to SharedPreferences.
 * loadFromPreferences restores them and returns null when no routeId is stored, and
 * clearPreferences wipes them. All three methods use the same 22 keys. getWorkDates separately
 * reads the distinct work dates stored in servicehistory, and hasMultipleWorkDates reports on the
 * list that call left behind.
 */
package com.dralerix.android.routewarrior.storage;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.ServiceHistoryTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RouteState {

	/**
	 * Shared parse pattern for workDate. It needs both a date and a time, and it uses the device's
	 * default locale and time zone.
	 */
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	public static long cacheTime;
	
	public static Date startDate;
	public static Date endDate;
	
	/**
	 * These ids start at -1, the same default loadFromPreferences uses when a key is missing.
	 */
	protected long 
	dailyRouteRecordId = -1, 
	defaultDriver = -1, 
	statusId = -1;
	
	protected String 
	companyAddress,
	companyBicLicenseNumber,
	companyCity,
	companyLicenseNumber,
	companyName,
	companyPhone,
	companyState,
	companyZip,
	defaultStartTime,
	lineOfBusiness,
	routeId,
	scheduledStartTime,
	workDate,
	sessionId,
	viewType;

	protected int stops;
	
	/**
	 * A single list that every getWorkDates call clears and refills.
	 */
	private ArrayList workDates = new ArrayList();
	/**
	 * Facility ids default to 0, both here and when loaded, unlike the -1 used for the other ids.
	 */
	protected long designatedFacilityId;
	protected long defaultDesignatedFacilityId;
	protected String designatedFacilityName;
	
	public String getCompanyAddress(){
		return companyAddress;
	}
	
	public String getCompanyBicLicenseNumber(){
		return companyBicLicenseNumber;
	}
	
	public String getCompanyCity(){
		return companyCity;
	}
	
	public String getCompanyLicenseNumber(){
		return companyLicenseNumber;
	}
	
	public String getCompanyName(){
		return companyName;
	}

	public String getCompanyPhone(){
		return companyPhone;
	}
	
	public String getCompanyState(){
		return companyState;
	}
	
	public String getCompanyZip(){
		return companyZip;
	}
	
	public long getDailyRouteRecordId(){
		return dailyRouteRecordId;
	}
	
	public long getDefaultDesignatedFacilityId() {
		return defaultDesignatedFacilityId;
	}
	
	public String getDesignatedFacilityName() {
		return designatedFacilityName;
	}
	
	public long getDefaultDriver(){
		return defaultDriver;
	}
	
	public String getDefaultStartTime(){
		return defaultStartTime;
	}
	
	public long getDesignatedFacilityId() {
		return designatedFacilityId;
	}
	
	public String getRouteId(){
		return routeId;
	}
	
	public String getLineOfBusiness(){
		return lineOfBusiness;
	}

	public String getScheduledStartTime(){
		return scheduledStartTime;
	}
	
	public long getStatusId(){
		return statusId;
	}
	
	public int getStops(){
		return stops;
	}
	
	public String getWorkDate(){
		return workDate;
	}
	
	/**
	 * Parses workDate with DATE_TIME_FORMAT; on a ParseException it prints the trace and returns
	 * 0. For example, a workDate holding only year, month and day has no time part, so parsing
	 * fails and the result is 0. Text after the seconds is ignored, because parse only needs a
	 * matching prefix.
	 */
	public long getWorkDateMillis(){
		long millis = 0;
		try{
			millis = DATE_TIME_FORMAT.parse(workDate).getTime();
		} catch (ParseException e){
			e.printStackTrace();
		}
		return millis;
	}
	
	/**
	 * Clears workDates, then asks the resolver for each work_date of servicehistory once, sorted
	 * by that column. Null or empty values are skipped, and a null cursor leaves the list empty.
	 * The same list object is returned every time, so a list a caller kept earlier changes on the
	 * next call.
	 */
	public ArrayList getWorkDates(){
		workDates.clear();
		Cursor cursor = ResolverHolder.getResolver().query(ServiceHistoryTable.contentUri, new String[]{"DISTINCT work_date"}, null, null, "work_date");
		if (cursor != null && cursor.moveToFirst()){
			do{
				// The column is looked up by name, and getString returns the text form of the
				// INTEGER work_date.
				String workDate = cursor.getString(cursor.getColumnIndex("work_date"));
				if (!TextUtils.isEmpty(workDate)){
					workDates.add(workDate);
				}
			}while(cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		
		return workDates;
	}
	
	public String getSessionId(){
		return sessionId;
	}

	public String getViewType(){
		return viewType;
	}
	
	// Uses the list filled by the last getWorkDates() call
	public boolean hasMultipleWorkDates(){
		// Before the first getWorkDates call the list is empty, so this returns false. Two
		// distinct stored dates make it true.
		boolean yes = false;
		if (workDates.size() > 1) yes = true;
		
		return yes;
	}
	
	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public void setCompanyBicLicenseNumber(String companyBicLicenseNumber) {
		this.companyBicLicenseNumber = companyBicLicenseNumber;
	}

	public void setCompanyCity(String companyCity) {
		this.companyCity = companyCity;
	}

	public void setCompanyLicenseNumber(String companyLicenseNumber) {
		this.companyLicenseNumber = companyLicenseNumber;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}

	public void setCompanyState(String companyState) {
		this.companyState = companyState;
	}

	public void setCompanyZip(String companyZip) {
		this.companyZip = companyZip;
	}

	public void setDesignatedFacilityName(String designatedFacilityName) {
		this.designatedFacilityName = designatedFacilityName;
	}
	
	public void setDefaultStartTime(String defaultStartTime) {
		this.defaultStartTime = defaultStartTime;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public void setLineOfBusiness(String lineOfBusiness) {
		this.lineOfBusiness = lineOfBusiness;
	}

	public void setScheduledStartTime(String scheduledStartTime) {
		this.scheduledStartTime = scheduledStartTime;
	}

	public void setWorkDate(String workDate) {
		this.workDate = workDate;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setViewType(String viewType) {
		this.viewType = viewType;
	}
	public void setDailyRouteRecordId(long dailyRouteRecordId) {
		this.dailyRouteRecordId = dailyRouteRecordId;
	}

	public void setDefaultDesignatedFacilityId(long defaultDesignatedFacilityId) {
		this.defaultDesignatedFacilityId = defaultDesignatedFacilityId;
	}
	
	public void setDefaultDriver(long defaultDriver) {
		this.defaultDriver = defaultDriver;
	}

	public void setDesignatedFacilityId(long designatedFacilityId) {
		this.designatedFacilityId = designatedFacilityId;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public void setStops(int stops) {
		this.stops = stops;
	}

	/**
	 * Writes 22 values through one editor. Most keys are the routes table's column names. viewType
	 * has no route prefix, and the phone goes under routeCommpanyPhone; loadFromPreferences and
	 * clearPreferences must use these exact spellings. SharedPreferences treats a null string as a
	 * removal, so a null field reads back as the getString default.
	 */
	public void savePreferences(SharedPreferences preferences){
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putLong("routeDailyRouteRecordId", dailyRouteRecordId);
		editor.putLong("routeDefaultDriver", defaultDriver);
		editor.putString("routeDefaultStartTime", defaultStartTime);
		editor.putString("routeId", routeId);
		editor.putString("routeLineOfBusiness", lineOfBusiness);
		editor.putString("routeScheduledStartTime", scheduledStartTime);
		editor.putLong("routeStatusId", statusId);
		editor.putInt("routeStops", stops);
		editor.putString("routeWorkDate", workDate);
		editor.putLong("routeDesignatedFacilityId", designatedFacilityId);
		editor.putString("routeDesignatedFacilityName", designatedFacilityName);
		editor.putLong("routeDefaultDesignatedFacilityId", defaultDesignatedFacilityId);
		
		editor.putString("routeCompanyAddress", companyAddress);
		editor.putString("routeCompanyBicLicenseNumber", companyBicLicenseNumber);
		editor.putString("routeCompanyCity", companyCity);
		editor.putString("routeCompanyLicenseNumber", companyLicenseNumber);
		editor.putString("routeCompanyName", companyName);
		editor.putString("routeCommpanyPhone", companyPhone);
		editor.putString("routeCompanyState", companyState);
		editor.putString("routeCompanyZip", companyZip);
		
		editor.putString("routeSessionId", sessionId);
		editor.putString("viewType", viewType);
		// commit finishes the write before returning, on whichever thread calls savePreferences.
		editor.commit();
	}
	
	/**
	 * Rebuilds a RouteState from the keys savePreferences writes. A missing or empty routeId means
	 * there is no saved route, and null is returned, so callers must check for it. Any other
	 * missing key falls back to -1 for the three ids, 0 for stops and the facility ids, and null
	 * for most strings.
	 */
	public static RouteState loadFromPreferences(SharedPreferences preferences){
		RouteState resultRoute = null;
		
		String retrievedRouteId = preferences.getString("routeId", null);
		// An empty routeId counts as absent, so a route saved with an empty id is never restored.
		if (!TextUtils.isEmpty(retrievedRouteId)){
			resultRoute = new RouteState();
			
			resultRoute.setDailyRouteRecordId(preferences.getLong("routeDailyRouteRecordId", -1));
			resultRoute.setDefaultDriver(preferences.getLong("routeDefaultDriver", -1));
			resultRoute.setDefaultStartTime(preferences.getString("routeDefaultStartTime", null));
			resultRoute.setRouteId(retrievedRouteId);
			resultRoute.setLineOfBusiness(preferences.getString("routeLineOfBusiness", null));
			resultRoute.setScheduledStartTime(preferences.getString("routeScheduledStartTime", null));
			resultRoute.setStatusId(preferences.getLong("routeStatusId", -1));
			resultRoute.setStops(preferences.getInt("routeStops", 0));
			resultRoute.setWorkDate(preferences.getString("routeWorkDate", null));
			
			resultRoute.setDefaultDesignatedFacilityId(preferences.getLong("routeDefaultDesignatedFacilityId", 0));
			resultRoute.setDesignatedFacilityId(preferences.getLong("routeDesignatedFacilityId", 0));
			// A missing facility name loads as an empty string, while a new RouteState holds null
			// here.
			resultRoute.setDesignatedFacilityName(preferences.getString("routeDesignatedFacilityName", ""));
			
			resultRoute.setCompanyAddress(preferences.getString("routeCompanyAddress", null));
			resultRoute.setCompanyBicLicenseNumber(preferences.getString("routeCompanyBicLicenseNumber", null));
			resultRoute.setCompanyCity(preferences.getString("routeCompanyCity", null));
			resultRoute.setCompanyLicenseNumber(preferences.getString("routeCompanyLicenseNumber", null));
			resultRoute.setCompanyName(preferences.getString("routeCompanyName", null));
			resultRoute.setCompanyPhone(preferences.getString("routeCommpanyPhone", null));
			resultRoute.setCompanyState(preferences.getString("routeCompanyState", null));
			resultRoute.setCompanyZip(preferences.getString("routeCompanyZip", null));
			
			resultRoute.setSessionId(preferences.getString("routeSessionId", null));
			resultRoute.setViewType(preferences.getString("viewType", null));
		}
		
		return resultRoute;
	}
	
	/**
	 * Removes the same 22 keys savePreferences writes, then commits. With routeId gone,
	 * loadFromPreferences returns null afterwards. A key added to savePreferences must also be
	 * added here, or it will outlive the cleared route.
	 */
	public static void clearPreferences(SharedPreferences preferences){
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.remove("routeDailyRouteRecordId");
		editor.remove("routeDefaultDriver");
		editor.remove("routeDefaultStartTime");
		editor.remove("routeId");
		editor.remove("routeLineOfBusiness");
		editor.remove("routeScheduledStartTime");
		editor.remove("routeStatusId");
		editor.remove("routeStops");
		editor.remove("routeWorkDate");
		
		editor.remove("routeDesignatedFacilityId");
		editor.remove("routeDesignatedFacilityName");
		editor.remove("routeDefaultDesignatedFacilityId");
		
		editor.remove("routeCompanyName");
		editor.remove("routeCompanyAddress");
		editor.remove("routeCompanyCity");
		editor.remove("routeCommpanyPhone");
		editor.remove("routeCompanyState");
		editor.remove("routeCompanyZip");
		editor.remove("routeCompanyBicLicenseNumber");
		editor.remove("routeCompanyLicenseNumber");
		
		editor.remove("routeSessionId");
		editor.remove("viewType");
		editor.commit();
	}
	
}
