/*
 * Static client for the app's REST backend, built on the shared HttpRequests helper. Most fetch
 * methods follow one path: check isSessionReady, append an endpoint path to baseUrl, send a GET
 * with an Accept JSON header and optional form parameters, then hand the response to a matching
 * JSON handler and cast what it returns. They return null instead of calling out when the session
 * is not ready. The static fields instance, baseUrl and sessionActive gate every call, so
 * getInstance, setBaseUrl and then setSessionId must have run first. login needs only the first
 * two. The write methods send JSON bodies or a file and return the raw HttpResponse.
 */
package com.dralerix.android.routewarrior.api;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.cynoza.tls.TlsSocketFactory;
import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.http.FormParams;
import com.dralerix.android.routewarrior.api.http.HttpRequests;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.api.model.RequestBase;
import com.dralerix.android.routewarrior.api.model.ServiceSummary;
import com.dralerix.android.routewarrior.api.handler.AnnouncementJsonHandler;
import com.dralerix.android.routewarrior.api.handler.BackerFormsJsonHandler;
import com.dralerix.android.routewarrior.api.handler.ChargeCodeListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.CompanyListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.CompletionStepsJsonHandler;
import com.dralerix.android.routewarrior.api.handler.ContainerListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.ServiceSummaryJsonHandler;
import com.dralerix.android.routewarrior.api.handler.DriverWorkTimeJsonHandler;
import com.dralerix.android.routewarrior.api.handler.InventoryActivityListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.InventoryListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.SessionListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.MechanicListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.PayHistoryListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.PaymentJsonHandler;
import com.dralerix.android.routewarrior.api.handler.RouteListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.RouteSummaryListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.ServiceChargeListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.ServiceHistoriesJsonHandler;
import com.dralerix.android.routewarrior.api.handler.ServiceItemsJsonHandler;
import com.dralerix.android.routewarrior.api.handler.ServiceNotesJsonHandler;
import com.dralerix.android.routewarrior.api.handler.ServicePhotoListJsonHandler;
import com.dralerix.android.routewarrior.api.handler.SettingsJsonHandler;
import com.dralerix.android.routewarrior.api.handler.SurveysJsonHandler;
import com.dralerix.android.routewarrior.api.handler.SurveyResponsesJsonHandler;
import com.dralerix.android.routewarrior.api.handler.TicketNotesJsonHandler;
import com.dralerix.android.routewarrior.api.handler.TicketPhotosJsonHandler;
import com.dralerix.android.routewarrior.api.handler.TicketsJsonHandler;
import com.dralerix.android.routewarrior.api.handler.TrailersJsonHandler;
import com.dralerix.android.routewarrior.api.handler.TruckInspectionsJsonHandler;
import com.dralerix.android.routewarrior.api.handler.TruckInspectionPointsJsonHandler;
import com.dralerix.android.routewarrior.api.handler.TrucksJsonHandler;
import com.dralerix.android.routewarrior.api.handler.UserAccessJsonHandler;
import com.dralerix.android.routewarrior.api.handler.UserLocationJsonHandler;
import com.dralerix.android.routewarrior.sync.Announcement;
import com.dralerix.android.routewarrior.sync.BackerFormsSync;
import com.dralerix.android.routewarrior.sync.ChargeCodeListHandler;
import com.dralerix.android.routewarrior.sync.CompanyListHandler;
import com.dralerix.android.routewarrior.sync.CompletionStepsHandler;
import com.dralerix.android.routewarrior.sync.ContainerListHandler;
import com.dralerix.android.routewarrior.sync.DriverWorkTimeResponse;
import com.dralerix.android.routewarrior.sync.InventoryActivityListResponse;
import com.dralerix.android.routewarrior.sync.InventoryListResponse;
import com.dralerix.android.routewarrior.sync.MechanicListHandler;
import com.dralerix.android.routewarrior.sync.PayHistoryListHandler;
import com.dralerix.android.routewarrior.sync.PaymentResponse;
import com.dralerix.android.routewarrior.sync.RouteListResponse;
import com.dralerix.android.routewarrior.sync.RouteSummaryListResponse;
import com.dralerix.android.routewarrior.sync.ServiceChargeListResponse;
import com.dralerix.android.routewarrior.sync.ServiceHistoriesParser;
import com.dralerix.android.routewarrior.sync.ServiceItemsSync;
import com.dralerix.android.routewarrior.sync.ServiceNotesResponse;
import com.dralerix.android.routewarrior.sync.ServicePhotoListResponse;
import com.dralerix.android.routewarrior.sync.SessionList;
import com.dralerix.android.routewarrior.sync.SettingsSync;
import com.dralerix.android.routewarrior.sync.SurveyResponsesSync;
import com.dralerix.android.routewarrior.sync.SurveysSync;
import com.dralerix.android.routewarrior.sync.TicketNotesSync;
import com.dralerix.android.routewarrior.sync.TicketPhotosSync;
import com.dralerix.android.routewarrior.sync.TicketsSync;
import com.dralerix.android.routewarrior.sync.TrailersSync;
import com.dralerix.android.routewarrior.sync.TruckInspectionPointsHandler;
import com.dralerix.android.routewarrior.sync.TruckInspectionsSync;
import com.dralerix.android.routewarrior.sync.TrucksSync;
import com.dralerix.android.routewarrior.sync.UserAccessResponse;
import com.dralerix.android.routewarrior.sync.UserLocationList;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.storage.SessionState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the main android application layer that makes calls to the api layer.
 */
public class ApiClient {


	// true means we are currently debugging.
	public static boolean debugEnabled =false;

	/**
	 * Device identifier, read once by the constructor and passed to HttpRequests.getInstance.
	 * Nothing else in this class reads it.
	 */
	private static String androidId;

	/**
	 * Application context stored by the constructor. getContext returns null until getInstance has
	 * run once.
	 */
	private static Context appContext;
	/**
	 * Changed only by setSessionId and logout. It is one of the three conditions checked by
	 * isSessionReady.
	 */
	private static boolean sessionActive;

	/**
	 * Created on the first getInstance call. Callers use the static methods, so the instance
	 * matters here mainly as a sign that the constructor's HttpRequests setup has run.
	 */
	private static ApiClient instance = null;
	/**
	 * Endpoint paths such as "dsli" or "route/" are concatenated directly onto this value, so it
	 * must already end with whatever separator the server expects. login sends its request to this
	 * URL itself.
	 */
	private static String baseUrl;


	/**
	 * Marks the session inactive, so every session-gated method returns null from then on. The
	 * sessionId header is handed null through HttpRequests.addHeader, and what that does depends
	 * on that helper.
	 */
	public static void logout(){
		HttpRequests.addHeader("sessionId", null);

		sessionActive = false;

	}

	/**
	 * Returns the application context captured in the constructor, or null before getInstance.
	 */
	public static Context getContext(){
		return appContext;
	}

	/**
	 * Sends a GET to "dsli" with dailyrouterecordId and adds workorderId only when it is
	 * non-empty. For example, (42, "") and (42, null) both send just dailyrouterecordId=42.
	 * Returns null without any request when the session is not ready.
	 */
	public static ChargeCodeListHandler getDailyRouteRecord( long dailyRouteRecordId, String workOrderId ) {
		ChargeCodeListHandler res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "dsli";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = new FormParams();

			params.addPair( "dailyrouterecordId", String.valueOf(dailyRouteRecordId ));
			if( !TextUtils.isEmpty( workOrderId ) )
				params.addPair( "workorderId", workOrderId );

			ChargeCodeListJsonHandler js = new ChargeCodeListJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (ChargeCodeListHandler) js.parse( response );
		}

		return res;
	}

	/**
	 * Sends a GET to "backer" with routeId passed as given. The JSON handler's result is cast to
	 * BackerFormsSync.
	 */
	public static BackerFormsSync getRouteBacker ( String routeId ) {
		BackerFormsSync res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "backer";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = new FormParams();

			params.addPair( "routeId", routeId);

			BackerFormsJsonHandler js = new BackerFormsJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (BackerFormsSync) js.parse( response );
		}

		return res;
	}

	/**
	 * Same request as the two-argument form without a work order filter.
	 */
	public static ChargeCodeListHandler getDailyRouteRecord( long dailyRouteRecordId ) {
		return getDailyRouteRecord( dailyRouteRecordId, null );
	}

	/**
	 * GET to "dsci". String.valueOf on a null routeId produces the text "null", so that is what
	 * gets sent. workorderId is added only when non-empty.
	 */
	public static ContainerListHandler getRouteCustomerInfo( String routeId, String workOrderId ) {
		ContainerListHandler res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "dsci";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = new FormParams();

			params.addPair( "routeId", String.valueOf(routeId ));
			if( !TextUtils.isEmpty( workOrderId ) )
				params.addPair( "workorderId", workOrderId );

			ContainerListJsonHandler js = new ContainerListJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (ContainerListHandler) js.parse( response );
		}

		return res;
	}

	public static ContainerListHandler getRouteCustomerInfo( String routeId ) {
		return getRouteCustomerInfo( routeId, null );
	}


	/**
	 * GET to "mechanics" with no parameters. The order of request and handler creation has no
	 * effect on the result.
	 */
	public static MechanicListHandler getMechanics() {
		MechanicListHandler resp = null;
		if( isSessionReady() ) {

			String url = baseUrl +"mechanics";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");

			HttpResponse response = HttpRequests.get(url, headers, null);

			MechanicListJsonHandler js = new MechanicListJsonHandler();
			resp = (MechanicListHandler) js.parse(response);

		}

		return resp;

	}

	/**
	 * GET to "payhistory" filtered by daily route record, with an optional work order in the same
	 * way as getDailyRouteRecord.
	 */
	public static PayHistoryListHandler getPayHistory( long dailyRouteRecordId, String workOrderId ) {
		PayHistoryListHandler res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "payhistory";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			HttpResponse response;
			FormParams params = new FormParams();

			params.addPair( "dailyrouterecordId", String.valueOf( dailyRouteRecordId ));
			if( !TextUtils.isEmpty( workOrderId ) )
				params.addPair( "workorderId", workOrderId );

			response = HttpRequests.get( url, headers, params );
			PayHistoryListJsonHandler js = new PayHistoryListJsonHandler();
			res = (PayHistoryListHandler) js.parse( response );

		}

		return res;
	}

	public static PayHistoryListHandler getPayHistory( long dailyRouteRecordId ) {
		return getPayHistory( dailyRouteRecordId, null );
	}

	/**
	 * GET to "companies" for one route. A null routeId is sent as the text "null" by
	 * String.valueOf.
	 */
	public static CompanyListHandler getCompanies(String routeId) {
		CompanyListHandler resp = null;
		if( isSessionReady() ) {

			String url = baseUrl +"companies";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");

			FormParams params = new FormParams();

			params.addPair( "routeId", String.valueOf(routeId ));


			HttpResponse response = HttpRequests.get(url, headers, params);

			CompanyListJsonHandler js = new CompanyListJsonHandler();
			resp = (CompanyListHandler) js.parse(response);

		}


		return resp;
	}

	/**
	 * GET to "route" with no parameters. The server decides which routes come back, presumably
	 * from the session header.
	 */
	public static RouteListResponse getRoute(){
		RouteListResponse resp = null;
		if(isSessionReady()){

			String url = baseUrl +"route";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");


			HttpResponse response = HttpRequests.get(url, headers, null);

			RouteListJsonHandler js = new RouteListJsonHandler();
			resp = (RouteListResponse) js.parse(response);

		}

		return resp;

	}

	/**
	 * GET to "motivationalmessage". Returns null without a request when no session is ready.
	 */
	public static Announcement getMotivationalMessage() throws ClientProtocolException, IOException {
		Announcement resp = null;
		if(isSessionReady()){

			String url = baseUrl +"motivationalmessage";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");


			HttpResponse response = HttpRequests.get(url, headers, null);

			AnnouncementJsonHandler js = new AnnouncementJsonHandler();
			resp = (Announcement) js.parse(response);

		}

		return resp;

	}

	/**
	 * GET to "routedriver". Parameter names here use underscores, unlike the camel case used by
	 * other endpoints. Each Long goes through String.valueOf, so a null driverId or workStartDate
	 * is sent as "null".
	 */
	public static DriverWorkTimeResponse getRouteDriver(Long driverId, String routeId, Long workStartDate ) throws ClientProtocolException, IOException {
		DriverWorkTimeResponse res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "routedriver";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = new FormParams();

			params.addPair( "driver_id", String.valueOf(driverId));
			params.addPair( "route_id", String.valueOf(routeId));
			params.addPair( "work_start_date", String.valueOf(workStartDate));
			HttpResponse response = HttpRequests.get( url, headers, params );

			DriverWorkTimeJsonHandler js = new DriverWorkTimeJsonHandler();
			res = (DriverWorkTimeResponse) js.parse( response );
		}

		return res;

	}

	/**
	 * GET to "routesummary" with workdate passed unchanged. The date format is whatever the caller
	 * supplies.
	 */
	public static RouteSummaryListResponse getRouteSummary(String workDate) {
		RouteSummaryListResponse res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "routesummary";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = new FormParams();
			params.addPair( "workdate", workDate );

			RouteSummaryListJsonHandler js = new RouteSummaryListJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (RouteSummaryListResponse) js.parse( response );
		}

		return res;
	}

	/**
	 * GET to "permission" with no parameters. Parsed by UserAccessJsonHandler.
	 */
	public static UserAccessResponse getPermissions(){
		UserAccessResponse res = null;
		if(isSessionReady()){
			String url = baseUrl +"permission";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");
			HttpResponse response = HttpRequests.get(url, headers, null);

			UserAccessJsonHandler js = new UserAccessJsonHandler();
			res = (UserAccessResponse) js.parse(response);
		}

		return res;
	}

	/**
	 * Route-wide notes: the same request as getServiceHistoryNotes without a work order filter.
	 */
	public static ServiceNotesResponse getServiceHistoryNotesForRoute ( String routeId ) {
		return getServiceHistoryNotes( routeId, null );
	}

	/**
	 * GET to "servicehistoryadditionalnote" with routeId and an optional workorderId.
	 */
	public static ServiceNotesResponse getServiceHistoryNotes( String routeId, String workOrderId ) {
		ServiceNotesResponse res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "servicehistoryadditionalnote";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = new FormParams();

			params.addPair( "routeId", String.valueOf(routeId ));
			if( !TextUtils.isEmpty( workOrderId ) )
				params.addPair( "workorderId", workOrderId );

			ServiceNotesJsonHandler js = new ServiceNotesJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (ServiceNotesResponse) js.parse( response );
		}

		return res;
	}

	/**
	 * Fetches notes with no ticket filter.
	 */
	public static TicketNotesSync getTicketNotes () {
		return getTicketNotes( null );
	}

	/**
	 * GET to "ticketadditionalnote". With an empty or null ticketNumber the params stay null, so
	 * no query parameters are sent at all rather than an empty one.
	 */
	public static TicketNotesSync getTicketNotes (String ticketNumber) {
		TicketNotesSync res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "ticketadditionalnote";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = null;
			if ( !TextUtils.isEmpty( ticketNumber )){
				params = new FormParams();
				params.add( new BasicNameValuePair( "ticketNumber", ticketNumber ));
			}

			HttpResponse response = HttpRequests.get( url, headers, params );
			res = (TicketNotesSync) (new TicketNotesJsonHandler()).parse( response );
		}

		return res;
	}



	/**
	 * GET to "servicehistoryservicecharge" with routeId and an optional workorderId. Parsed into
	 * ServiceChargeListResponse.
	 */
	public static ServiceChargeListResponse getServiceCharges( String routeId, String workOrderId ) {
		ServiceChargeListResponse res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "servicehistoryservicecharge";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = new FormParams();

			params.addPair( "routeId", String.valueOf(routeId ));
			if( !TextUtils.isEmpty( workOrderId ) )
				params.addPair( "workorderId", workOrderId );

			ServiceChargeListJsonHandler js = new ServiceChargeListJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (ServiceChargeListResponse) js.parse( response );
		}

		return res;
	}

	public static ServiceChargeListResponse getServiceCharges( String routeId ) {
		return getServiceCharges( routeId, null );
	}

	/**
	 * GET to "servicehistory" filtered by routeId. It shares ServiceHistoriesJsonHandler with
	 * getServiceHistoryById.
	 */
	public static ServiceHistoriesParser getServiceHistory( String routeId ){
		ServiceHistoriesParser sh = null;
		if(isSessionReady()){
			String url = baseUrl +"servicehistory";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");
			FormParams params = new FormParams();
			params.addPair("routeId", routeId);
			HttpResponse response = HttpRequests.get(url, headers, params);

			ServiceHistoriesJsonHandler js = new ServiceHistoriesJsonHandler();
			sh = (ServiceHistoriesParser) js.parse(response);

		}

		return sh;
	}

	/**
	 * Id is appended to the path as is, with no URL encoding. A value containing "/" or "?"
	 * therefore changes the path or query that is requested.
	 */
	public static ServiceHistoriesParser getServiceHistoryById( String Id ){
		ServiceHistoriesParser sh = null;
		if(isSessionReady()){
			String url = baseUrl +"servicehistory/" + Id;
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");

			HttpResponse response = HttpRequests.get(url, headers, null);

			ServiceHistoriesJsonHandler js = new ServiceHistoriesJsonHandler();
			sh = (ServiceHistoriesParser) js.parse(response);

		}

		return sh;
	}

	/**
	 * GET to "tickets" with no filter. The same handler parses the single-ticket variant below.
	 */
	public static TicketsSync getTickets (){
		TicketsSync sh = null;
		if(isSessionReady()){
			String url = baseUrl +"tickets";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");

			HttpResponse response = HttpRequests.get(url, headers, null);

			TicketsJsonHandler js = new TicketsJsonHandler();
			sh = (TicketsSync) js.parse(response);

		}

		return sh;
	}
	
	/**
	 * GET to "tickets/{Id}" with Id inserted unencoded. The result is the same TicketsSync type as
	 * the list call.
	 */
	public static TicketsSync getTicketById( String Id ){
		TicketsSync sh = null;
		if(isSessionReady()){
			String url = baseUrl +"tickets/" + Id;
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");
			HttpResponse response = HttpRequests.get(url, headers, null);

			TicketsJsonHandler js = new TicketsJsonHandler();
			sh = (TicketsSync) js.parse(response);

		}

		return sh;
	}

	/**
	 * Same request as the two-argument form without a work order filter.
	 */
	public static InventoryActivityListResponse getInventoryActivity( long dailyRouteRecordId ) {
		return getInventoryActivity( dailyRouteRecordId, null );
	}

	/**
	 * GET to "inventoryactivity" keyed by daily route record, with workorderId added only when
	 * non-empty.
	 */
	public static InventoryActivityListResponse getInventoryActivity( long dailyRouteRecordId, String workOrderId ) {
		InventoryActivityListResponse res = null;

		if( isSessionReady() ) {
			String url = baseUrl + "inventoryactivity";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			HttpResponse response;
			FormParams params = new FormParams();

			params.addPair( "dailyrouterecordId", String.valueOf(dailyRouteRecordId));
			if( !TextUtils.isEmpty( workOrderId ) )
				params.addPair( "workorderId", workOrderId );

			response = HttpRequests.get( url, headers, params );

			InventoryActivityListJsonHandler js = new InventoryActivityListJsonHandler();
			res = (InventoryActivityListResponse) js.parse( response );

		}

		return res;

	}

	/**
	 * Fetches without a ticket filter.
	 */
	public static ServiceItemsSync getMrfm () {
		return getMrfm( null );
	}

	/**
	 * GET to "mrfm". As in getTicketNotes, an empty ticketNumber means no parameters at all.
	 */
	public static ServiceItemsSync getMrfm (String ticketNumber) {
		ServiceItemsSync sh = null;
		if(isSessionReady()){
			String url = baseUrl +"mrfm";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");
			FormParams params = null;
			if ( !TextUtils.isEmpty( ticketNumber )){
				params = new FormParams();
				params.add( new BasicNameValuePair( "ticketNumber", ticketNumber ));
			}
			HttpResponse response = HttpRequests.get(url, headers, params);

			ServiceItemsJsonHandler js = new ServiceItemsJsonHandler();
			sh = (ServiceItemsSync) js.parse(response);

		}

		return sh;
	}
	
	/**
	 * GET to "servicehistory/{Id}/pictures". Id is inserted unencoded.
	 */
	public static ServicePhotoListResponse getServiceHistoryPictures( String Id ){
		ServicePhotoListResponse sh = null;
		if(isSessionReady()){
			String url = baseUrl +"servicehistory/" + Id +"/pictures";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");


			HttpResponse response = HttpRequests.get(url, headers, null);

			ServicePhotoListJsonHandler js = new ServicePhotoListJsonHandler();
			sh = (ServicePhotoListResponse) js.parse(response);
		}

		return sh;
	}

	/**
	 * GET to "tickets/{Id}/pictures". Parsed by TicketPhotosJsonHandler.
	 */
	public static TicketPhotosSync getTicketPictures( String Id ) throws ClientProtocolException, IOException {
		TicketPhotosSync sh = null;
		if(isSessionReady()){
			String url = baseUrl +"tickets/" + Id +"/pictures";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");

			HttpResponse response = HttpRequests.get(url, headers, null);

			TicketPhotosJsonHandler js = new TicketPhotosJsonHandler();
			sh = (TicketPhotosSync) js.parse(response);
		}

		return sh;
	}

	/**
	 * The daily route record id appears twice: once in the path "route/{id}/currentinventories"
	 * and once as the dailyrouterecordId parameter. workorderId is added only when non-empty.
	 */
	public static InventoryListResponse getCurrentInventories( String dailyRouteRecordId, String workOrderId ) {
		InventoryListResponse resp = null;
		if( isSessionReady() ) {
			String url = baseUrl + "route/"+ dailyRouteRecordId
					+"/currentinventories";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = new FormParams();
			params.addPair( "dailyrouterecordId", dailyRouteRecordId );

			if( !TextUtils.isEmpty( workOrderId ) )
				params.addPair( "workorderId", workOrderId );

			HttpResponse response = HttpRequests.get( url, headers, params );

			InventoryListJsonHandler js = new InventoryListJsonHandler();
			resp = (InventoryListResponse) js.parse( response );
		}

		return resp;

	}

	/**
	 * Same request as the two-argument form without a work order filter.
	 */
	public static InventoryListResponse getCurrentInventories( String dailyRouteRecordId ) {
		return getCurrentInventories( dailyRouteRecordId, null );
	}

	/**
	 * Conditional GET of the "setup" settings. The ETag saved from the last response is sent back
	 * as If-None-Match, and any new ETag is written to the stored SessionState.
	 */
	public static SettingsSync getSetup() {
		SettingsSync res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "setup";
			List<Header> headerList = new ArrayList<Header>();
			// Asks for the versioned v2 JSON media type rather than plain application/json, unlike
			// every other endpoint here.
			headerList.add ( new BasicHeader( "Accept", "application/vnd.dralerix.v2+json" ));
			SessionState sess = SessionState.loadSession( App.prefs );

			// With no stored session or an empty saved ETag, the request is unconditional.
			if ( sess != null && !TextUtils.isEmpty( sess.getEtagSetup() )){
				headerList.add ( new BasicHeader( "If-None-Match", sess.getEtagSetup()) );
			}
			SettingsJsonHandler js = new SettingsJsonHandler();

			HttpResponse response = HttpRequests.get( url, headerList.toArray( new Header[] {  }), null );

			// The new ETag is saved before parsing. It is therefore kept even if parsing the body
			// then fails or yields nothing. Without a stored session it is not saved.
			Header etag =  response.getFirstHeader("ETag");
			if ( etag != null && sess != null ) {
				sess.setEtagSetup( etag.getValue());
				sess.saveSession(App.prefs);
			}

			res = (SettingsSync) js.parse( response );
		}

		return res;
	}

	/**
	 * GET to "survey" with dailyrouterecordId and an optional workorderId.
	 */
	public static SurveysSync getSurvey( long dailyRouteRecordId, String workOrderId ) {
		SurveysSync res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "survey";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = new FormParams();

			params.addPair( "dailyrouterecordId", String.valueOf(dailyRouteRecordId ));
			if( !TextUtils.isEmpty( workOrderId ) )
				params.addPair( "workorderId", workOrderId );

			SurveysJsonHandler js = new SurveysJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (SurveysSync) js.parse( response );
		}

		return res;
	}

	/**
	 * GET to "setup/cs" with the lob value passed unchanged. Parsed into CompletionStepsHandler.
	 */
	public static CompletionStepsHandler getCsSetup ( String lob ) {
		CompletionStepsHandler res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "setup/cs";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = new FormParams();

			params.addPair( "lob", lob );

			CompletionStepsJsonHandler js = new CompletionStepsJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (CompletionStepsHandler) js.parse( response );
		}

		return res;

	}

	/**
	 * Same request as the two-argument form without a work order filter.
	 */
	public static SurveysSync getSurvey( long dailyRouteRecordId ) {
		return getSurvey( dailyRouteRecordId, null );
	}

	/**
	 * GET to "surveyresponse" with dailyrouterecordId and an optional workorderId.
	 */
	public static SurveyResponsesSync getSurveyResponse( long dailyRouteRecordId, String workOrderId ) {
		SurveyResponsesSync res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "surveyresponse";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = new FormParams();

			params.addPair( "dailyrouterecordId", String.valueOf(dailyRouteRecordId ));
			if( !TextUtils.isEmpty( workOrderId ) )
				params.addPair( "workorderId", workOrderId );

			SurveyResponsesJsonHandler js = new SurveyResponsesJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (SurveyResponsesSync) js.parse( response );
		}

		return res;
	}

	/**
	 * Builds the same request that getSurveyResponse(id, null) would send, inline rather than by
	 * delegation.
	 */
	public static SurveyResponsesSync getSurveyResponse(long dailyRouteRecordId) {
		SurveyResponsesSync res = null;
		if( isSessionReady() ) {
			String url = baseUrl + "surveyresponse";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader( "Accept", "application/json" );

			FormParams params = new FormParams();

			params.addPair("dailyrouterecordId", String.valueOf(dailyRouteRecordId));

			SurveyResponsesJsonHandler js = new SurveyResponsesJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (SurveyResponsesSync) js.parse( response );
		}

		return res;
	}


	/**
	 * GET to "truckinspectionpoint". An empty vehicleId becomes "generic". Type picks the
	 * parameter name: null or 0 gives truckId, and 1 gives trailerId. Any other type sends no id
	 * parameter.
	 */
	public static TruckInspectionPointsHandler getTruckInspectionPoint ( String vehicleId, Integer type ) {
		TruckInspectionPointsHandler res = null;
		if ( isSessionReady() ) {
			String url = baseUrl + "truckinspectionpoint";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");

			FormParams	params = new FormParams();

			vehicleId = TextUtils.isEmpty( vehicleId ) ? "generic" : vehicleId;

			// The null test comes first, so the unboxing in type == 0 is never reached with a null
			// Integer.
			if ( type == null || type == 0  ) {
				params.addPair("truckId", vehicleId );
			} else if ( type == 1 ) {
				params.addPair("trailerId", vehicleId );
			}

			TruckInspectionPointsJsonHandler js = new TruckInspectionPointsJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );
			res = (TruckInspectionPointsHandler) js.parse( response );
		}
		return res;
	}

	/**
	 * GET to "trailers" with no parameters. Parsed by TrailersJsonHandler.
	 */
	public static TrailersSync getTrailers () {
		TrailersSync res = null;
		if ( isSessionReady() ) {
			String url = baseUrl + "trailers";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");

			TrailersJsonHandler js = new TrailersJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, null );
			res = (TrailersSync) js.parse( response );
		}
		return res;
	}

	/**
	 * GET to "truckinspection" for one vehicle within a date window. Dates are millisecond
	 * timestamps and type is sent as a number.
	 */
	public static TruckInspectionsSync getTruckInspections( String truckId, Long dateStart, Long dateEnd, int type ) {
		TruckInspectionsSync res = null;
		if ( isSessionReady() ) {
			String url = baseUrl + "truckinspection";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");

			FormParams params = null;
			// Without a truckId, params stay null, so the date range and type are dropped and the
			// request is unfiltered.
			if ( !TextUtils.isEmpty( truckId )) {
				params = new FormParams();
				params.addPair("truckId", truckId );
				// dateEnd is extended by 86,399,000 ms (23:59:59) to cover its whole day. For
				// example, 1,000,000,000 is sent as 1,086,399,000. A missing or non-positive
				// dateEnd becomes the current time before the same extension.
				if ( dateEnd != null && dateEnd > 0 )
					params.addPair("dateEnd", String.valueOf( dateEnd + 86399000 ));
				else {
					dateEnd = System.currentTimeMillis();
					params.addPair("dateEnd", String.valueOf( dateEnd + 86399000 ));
				}

				// The default start is seven days (604,800,000 ms) before the unextended dateEnd.
				// For dateEnd 1,000,000,000 that gives dateStart 395,200,000.
				if ( dateStart != null && dateStart > 0 )
					params.addPair("dateStart", String.valueOf( dateStart ));
				else
					params.addPair("dateStart", String.valueOf( dateEnd - 7 * 86400000 ));

				params.addPair("type", String.valueOf( type ));
			}

			TruckInspectionsJsonHandler js = new TruckInspectionsJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (TruckInspectionsSync) js.parse( response );
		}

		return res;
	}

	/**
	 * GET to "truck". routeId is sent only when non-empty, otherwise no parameters.
	 */
	public static TrucksSync getTruck ( String routeId ) {
		TrucksSync res = null;
		if ( isSessionReady() ) {
			String url = baseUrl + "truck";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");

			FormParams params = null;
			if ( !TextUtils.isEmpty( routeId )) {
				params = new FormParams();
				params.addPair("routeId", routeId);
			}

			TrucksJsonHandler js = new TrucksJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (TrucksSync) js.parse( response );
		}

		return res;
	}
	
	/**
	 * GET to "userlocation". The user id goes out under the parameter name usrId and only when
	 * non-empty.
	 */
	public static UserLocationList getUserLocation ( String userId ) {
		UserLocationList res = null;
		if ( isSessionReady() ) {
			String url = baseUrl + "userlocation";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");

			FormParams params = null;
			if ( !TextUtils.isEmpty( userId )) {
				params = new FormParams();
				params.addPair("usrId", userId);
			}

			UserLocationJsonHandler js = new UserLocationJsonHandler();
			HttpResponse response = HttpRequests.get( url, headers, params );

			res = (UserLocationList) js.parse( response );
		}

		return res;
	}


	/**
	 * POSTs the given JSON object as the body of "ccpayment" and parses the reply with
	 * PaymentJsonHandler. Returns null when no session is ready.
	 */
	public static PaymentResponse submitCreditCardPayment(JSONObject params) throws ClientProtocolException, IOException, JSONException {
		try {
			PaymentResponse res = null;
			if(isSessionReady()){
				String url = baseUrl +"ccpayment";
				Header[] headers = new Header[1];
				headers[0] = new BasicHeader("Accept", "application/json");

				// StringEntity is built from the serialized JSON, and its content type is passed
				// separately to HttpRequests.post.
				String criStr = params.toString();
				StringEntity criteriaEnt = new StringEntity(criStr);

				HttpResponse response = HttpRequests.post(url, headers, criteriaEnt, "application/json");

				PaymentJsonHandler js = new PaymentJsonHandler();
				res = (PaymentResponse) js.parse(response);

			}

			return res;
		} catch (Throwable t) {
			// Any throwable, checked or not, is rethrown unchanged through sneakyThrow. Callers
			// see the original exception type.
			throw sneakyThrow(t);
		}
	}

	/**
	 * POSTs to "driverreceipt/create" with no entity and no content type. The optional recipient
	 * travels in the query string, and the reply is parsed as a ServiceSummary.
	 */
	public static ServiceSummary createDriverReceipt( String recipientId ) throws ClientProtocolException, IOException {
		ServiceSummary res = null;
		if(isSessionReady()){
			// The recipient is appended to the query string URL-encoded, with '@' kept. Without one,
			// the bare create path is used.
			String url = !TextUtils.isEmpty( recipientId ) ? baseUrl +"driverreceipt/create?recipient=" + Uri.encode( recipientId, "@" ) : baseUrl +"driverreceipt/create";
			Header[] headers = new Header[1];
			headers[0] = new BasicHeader("Accept", "application/json");

			HttpResponse response = HttpRequests.post(url, headers, null, null);

			ServiceSummaryJsonHandler js = new ServiceSummaryJsonHandler();
			res = (ServiceSummary) js.parse(response);

		}

		return res;
	}


	/**
	 * Lazily creates the single instance. Only the first caller's context is used, and later calls
	 * return the same object whatever context they pass.
	 */
	public static ApiClient getInstance(Context con){
		if(instance == null){
			instance = new ApiClient(con.getApplicationContext(), 1);
		}

		return instance;
	}

	/**
	 * All three conditions must hold: an instance exists, setSessionId received a non-empty id,
	 * and baseUrl is non-empty. Every session-gated method returns null or does nothing when this
	 * is false.
	 */
	public static boolean isSessionReady(){
		return instance != null && sessionActive == true && !TextUtils.isEmpty(baseUrl);
	}

	/**
	 * Authenticates with HTTP Basic credentials on a GET to baseUrl and parses the session list.
	 * It needs an instance and a base URL but no active session. It returns null when username or
	 * password is empty. It does not change sessionActive itself.
	 */
	public static SessionList login(
			String username,
			String password,
			String versionId ){

		SessionList sess = null;
		if(instance != null && !TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(username) &&!TextUtils.isEmpty(password)){
			// The credentials are joined as "username:password" and Base64 encoded with NO_WRAP,
			// so no line break can end up inside the header value.
			String token = username+":"+password;
			String authBase64 = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
            String authHeaderVal = "Basic "+authBase64;

			Header[] headers = new Header[3];
			headers[0] = new BasicHeader("Accept", "application/json");

			headers[1] = new BasicHeader("Authorization", authHeaderVal);
			// Concatenation with "" turns a null versionId into the text "null" rather than
			// failing.
			headers[2] = new BasicHeader("versionId", ""+versionId);

			HttpResponse response = HttpRequests.get(baseUrl, headers, null);

			SessionListJsonHandler jsonParser = new SessionListJsonHandler();
			sess = (SessionList) jsonParser.parse(response);

		}
		return sess;
	}
	
	/**
	 * Sends a RequestBase body to baseUrl plus its path, using the method it names. POST and PUT
	 * carry the JSON body. DELETE sends no body. Any other method, or no ready session, returns
	 * null without a request.
	 */
	public static HttpResponse sendRequest(RequestBase base) throws ClientProtocolException, IOException, JSONException {
		// StringEntity and JSONObject throw checked exceptions. The catch rethrows them through
		// sneakyThrow, and the throws clause names them for callers.
		try {
			HttpResponse response =null;
			if(isSessionReady()){

				String url = baseUrl + base.getPath();
				if(debugEnabled){
					// Pretty-prints the body with an indent of four when debugging is switched on.
					System.out.println(base.getBody().toString(4));
				}

				JSONObject json = base.getBody();
				StringEntity criteriaEnt = new StringEntity(json.toString());
				HttpMethod meth = base.getMethod();

				Header[] headers = new Header[1];
				headers[0] = new BasicHeader("Accept", "application/json");

				if(meth == HttpMethod.POST){
					response = HttpRequests.post(url, headers, criteriaEnt, "application/json");
				} else if(meth == HttpMethod.PUT){
					response = HttpRequests.put(url, headers, criteriaEnt, "application/json");
				} else if (meth == HttpMethod.DELETE) {
					// isNull is true both when externalId is absent and when it is JSON null. Only
					// a present, non-null value adds the X-External-Id header to the DELETE.
					String extId = json.isNull("externalId") ? null : json.optString("externalId");
					if (extId == null)
						response = HttpRequests.delete( url );
					else {
						response = HttpRequests.delete( url, new Header[] {
								new BasicHeader("X-External-Id", json.optString("externalId"))
						});
					}

				}
			}
			return response;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * PUTs a JSON body with the designated disposal location and record id to
	 * "route/dailyrouterecord/{id}". sneakyThrow lets JSONException and encoding errors escape
	 * even though this method declares no checked exceptions.
	 */
	public static HttpResponse updateDailyRouteRecord( long dailyRouteRecordId, String recordId, long desgLocationId ) {
		try {
			HttpResponse response =null;
			if(isSessionReady()){

				String url = baseUrl + "route/dailyrouterecord/" + String.valueOf( dailyRouteRecordId );

				JSONObject json = new JSONObject();
				json.put( "designateddisposallocationId", desgLocationId );
				json.put( "id", recordId );
				StringEntity criteriaEnt = new StringEntity(json.toString());

				Header[] headers = new Header[1];
				headers[0] = new BasicHeader("Accept", "application/json");

				response = HttpRequests.put(url, headers, criteriaEnt, "application/json");
			}

			return response;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	/**
	 * A non-empty id is registered as the sessionId header for all later requests and activates
	 * the session. An empty or null id only clears the flag, leaving any header already registered
	 * in HttpRequests as it was.
	 */
	public static final void setSessionId(String sessId){
		if(TextUtils.isEmpty(sessId)){
			sessionActive = false;
		} else {

			HttpRequests.addHeader("sessionId", sessId);
			sessionActive = true;
		}

	}

	/**
	 * Stored as given. An empty or null value keeps isSessionReady and login from sending
	 * anything.
	 */
	public static void setBaseUrl(String url){
		baseUrl = url;
	}

	/**
	 * Registers the https scheme on port 443 in the shared client's scheme registry. It uses
	 * TlsSocketFactory when force_tls12 is set and Apache's default SSL factory otherwise. A later
	 * call replaces the earlier registration for the same scheme name.
	 */
	public static void configureHttps ( boolean force_tls12 ) {

		if ( force_tls12 ) {
			HttpRequests.getClient().getConnectionManager().getSchemeRegistry().register( new Scheme("https", new TlsSocketFactory(), 443));
		} else {
			HttpRequests.getClient().getConnectionManager().getSchemeRegistry().register( new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		}
	}


	/**
	 * POSTs a local file as the request body. The path and content type are read from the body
	 * fields "filename" and "contenttype". Unlike the other calls, this one does not check
	 * isSessionReady first.
	 */
	public static HttpResponse uploadFile( RequestBase base ) {
		HttpResponse response = null;
		String url = baseUrl + base.getPath();

		Header[] headers = new Header[1];
		headers[0] = new BasicHeader( "Accept", "application/json" );

		JSONObject json = base.getBody();


		// optString returns "" for missing keys, so a body without filename yields a null response
		// and no request.
		String filename = json.optString( "filename" );
		String contentType = json.optString( "contenttype" );

		// upload file
		if ( !TextUtils.isEmpty( filename ) ) {
			File file = new File ( filename );
			FileEntity fEntity = new FileEntity( file, contentType );

			response = HttpRequests.post( url, headers, fEntity, contentType );
		}

		return response;
	}

	/**
	 * Runs once, from getInstance. It stores the application context, hands it to ResolverHolder,
	 * and starts HttpRequests with the device id. It then registers the User-Agent and versionId
	 * headers that every later request carries.
	 */
	private ApiClient(Context context, int auto){
		appContext = context.getApplicationContext();
		ResolverHolder.setResolver( appContext );
		// get androidid
		androidId = Settings.Secure.getString( appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID );
		HttpRequests.getInstance( androidId );


		// A throwaway WebView supplies the platform's default browser user agent string and is
		// then destroyed. The first getInstance call must therefore come from a thread where
		// Android allows a WebView to be created.
		WebView wv = new WebView(appContext);
		HttpRequests.addHeader( "User-Agent", wv.getSettings().getUserAgentString() );
		HttpRequests.addHeader("versionId", App.versionName );
		wv.clearCache( true );
		wv.destroy();


	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, and the cast is erased at runtime,
		// so the original checked exception propagates without being wrapped. The RuntimeException
		// return type exists only so callers can write throw sneakyThrow(t); the method never
		// returns normally.
		throw (T) thrown;
	}

}
