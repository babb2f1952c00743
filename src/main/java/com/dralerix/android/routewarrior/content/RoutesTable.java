/*
 * Defines the routes table, which holds a route's summary and company details, and its resolver
 * URI. Every column other than _id and timestamp has exactly the name RouteState uses as a
 * SharedPreferences key, including routeCommpanyPhone.
 */
package com.dralerix.android.routewarrior.content;

import android.net.Uri;

public final class RoutesTable implements TableColumns {

	/**
	 * routeId is text. A repeated or null routeId is silently ignored, so the first stored copy of
	 * a route stays until it is updated or deleted.
	 */
	public static String createTableSql =  "CREATE TABLE IF NOT EXISTS routes " +
										"(" +
										"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
										"routeId TEXT UNIQUE ON CONFLICT IGNORE NOT NULL ON CONFLICT IGNORE, " +
										"routeStatusId INTEGER , " +
										"routeLineOfBusiness TEXT, " +
										"routeStops INTEGER, " +
										"routeDefaultStartTime TEXT, " +
										"routeWorkDate TEXT," +
										"routeDailyRouteRecordId TEXT," +
										"routeDefaultDriver TEXT," +
										"routeScheduledStartTime TEXT," +
										"routeCompanyAddress TEXT, " +
										"routeCompanyBicLicenseNumber TEXT, " +
										"routeCompanyCity TEXT, " +
										"routeCompanyLicenseNumber TEXT, " +
										"routeCompanyName TEXT, " +
										"routeCommpanyPhone TEXT, " +
										"routeCompanyState TEXT, " +
										"routeCompanyZip TEXT, "+
										"timestamp INTEGER" +
										")";
	
    public static Uri contentUri = Uri.parse("content://" + ContentProvider.authority + "/routes");

}
