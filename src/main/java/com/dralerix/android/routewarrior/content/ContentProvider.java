/*
 * Serves the app's SQLite tables through one content provider. onCreate registers each path under
 * a numeric match code, and getTableName turns that code into the base table used by query,
 * insert, update and delete. Paths ending in a numeric id get codes ending in 1, and delete and
 * update restrict those to that _id. Picker, summary and deliver codes swap in joined FROM clauses
 * and fixed projections inside query. Insert and update stamp rows with the current time, all
 * operations go through the one cached writable database from getDatabase, and bulkInsert wraps
 * repeated inserts in a single transaction.
 */
package com.dralerix.android.routewarrior.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.dev.R;

import java.util.Locale;

public final class ContentProvider
		extends android.content.ContentProvider
{
	/**
	 * Default authority, in effect until onCreate reads the content_authority string resource.
	 */
	public static final String AUTHORITY = "com.dralerix.android.routewarrior.dev.provider";
	/**
	 * Mutable so onCreate can replace it; the table classes build their contentUri from this field
	 * when they are first loaded, so a class loaded before onCreate keeps the default authority.
	 */
	public static String authority = AUTHORITY;
	/**
	 * Shared by all instances and filled only in onCreate; an unmatched Uri yields NO_MATCH, which
	 * getTableName rejects with an exception.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private DatabaseHelper dbHelper;
	/**
	 * Cached writable handle, reopened by getDatabase when it is missing, closed or read-only.
	 */
	private SQLiteDatabase database;
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values)
	{
		int count = 0;
		// insert also goes through getDatabase, which hands back this same cached instance while
		// it stays open and writable, so every row lands inside this transaction.
		SQLiteDatabase db = getDatabase();
		
		db.beginTransaction();
		try
		{
			// Rows for which insert returns null, such as a null ContentValues or no positive row
			// id, are left out of the count; e.g. 5 rows of which one is null return 4.
			for (ContentValues row : values)
				if (insert(uri, row) != null)
					++count;
			
			// Marked successful only after every row was attempted; if any insert throws, this is
			// skipped and endTransaction rolls the whole batch back.
			db.setTransactionSuccessful();
			// One notification covers the whole batch, and the single-row insert itself notifies
			// no observers.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		finally
		{
			// Runs on both success and exception, so the transaction is always closed on the
			// shared connection.
			db.endTransaction();
		}
		
		return count;
	};
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int count = 0;
		// getTableName throws IllegalArgumentException for an unmatched Uri, so unknown paths fail
		// before any SQL runs.
		String tableName = getTableName(uri);
		
		if (TextUtils.isEmpty(tableName) == false)
		{
			// single-row URIs are restricted to the row id from the last path segment
			switch (uriMatcher.match(uri))
			{
				case 101 :
				case 201 :
				case 301 :
				case 401 :
				case 501 :
				case 601 :
				case 701 :
				case 801 :
				case 901 :
				case 1101 :
				case 1201 :
				case 1401 :
				case 1501 :
				case 1601 :
				case 1701 :
				case 1801 :
				case 1901 :
				case 2001 :
				case 2101 :
				case 2301 :
				case 2401 :
				case 2501 :
				case 2701 :
				case 2801 :
				case 2901 :
				case 3001 :
				case 4001 :
				case 5001 :
				case 6001 :
				case 7001 :
				case 8001 :
				case 9001 :
				case 10001 :
				case 10011 :
				case 10021 :
				case 10031 :
				case 10041 :
				case 10051 :
					selection = "_id = ?";
					// The caller's selection and arguments are discarded; e.g. trucks/42 deletes
					// only the row whose _id is 42.
					selectionArgs = new String[]{uri.getLastPathSegment()};
					break;
			}
			
			// List paths pass the caller's selection through unchanged, and a null selection
			// deletes every row of the table.
			count = getDatabase().delete(tableName, selection, selectionArgs);
		}
		
		return count;
	}
	
	final SQLiteDatabase getDatabase()
	{
		// Asks dbHelper for a writable database when none is cached, the cached one was closed, or
		// it is read-only, so every caller can write through the result.
		if (database == null
				|| database.isOpen() == false
				|| database.isReadOnly() == true)
			database = dbHelper.getWritableDatabase();
		
		return database;
	}
	
	@Override
	public String getType(Uri uri)
	{
		return null;
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Uri result = null;
		
		if (values != null)
		{
			String tableName = getTableName(uri);
			
			if (TextUtils.isEmpty(tableName) == false)
			{
				// The timestamp is put into the caller's ContentValues object itself, so that
				// object still carries it after the call.
				values.put("timestamp", System.currentTimeMillis());
				long rowId = getDatabase().insert(tableName, null, values);
				
				// SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a
				// Uri; e.g. a new routes row with id 7 returns routes/7.
				if (rowId > 0)
					result = ContentUris.withAppendedId(uri, (long)rowId);
			}
		}
		
		return result;
	}
	
	@Override
	public boolean onCreate()
	{
		// The authority must be set before the addURI calls below, because the matcher only
		// matches URIs carrying the authority registered with each path.
		authority = getContext().getString(R.string.content_authority);
		dbHelper = new DatabaseHelper(getContext());
		
		// Each table has a base code for its path and base+1 for the path plus a numeric id;
		// derived views get their own codes, such as pickers 1000, 2600 and 10022, summary 2200
		// and deliver 4002.
		uriMatcher.addURI(authority, "additionalnotes", 900);
		uriMatcher.addURI(authority, "additionalnotes/#", 901);
		// The # wildcard accepts only digits, so the picker segment is never taken as a row id.
		uriMatcher.addURI(authority, "additionalnotes/picker", 1000);
		uriMatcher.addURI(authority, "cachedservermessages", 100);
		uriMatcher.addURI(authority, "cachedservermessages/#", 101);
		uriMatcher.addURI(authority, "chargecodes", 1200);
		uriMatcher.addURI(authority, "chargecodes/#", 1201);
		uriMatcher.addURI(authority, "disposalentries", 200);
		uriMatcher.addURI(authority, "disposalentries/#", 201);
		uriMatcher.addURI(authority, "disposallocations", 800);
		uriMatcher.addURI(authority, "disposallocations/#", 801);
		uriMatcher.addURI(authority, "inspectionpoints", 500);
		uriMatcher.addURI(authority, "inspectionpoints/#", 501);
		uriMatcher.addURI(authority, "inventoryactivities", 1100);
		uriMatcher.addURI(authority, "inventoryactivities/#", 1101);
		uriMatcher.addURI(authority, "linesofbusiness", 1800);
		uriMatcher.addURI(authority, "linesofbusiness/#", 1801);
		uriMatcher.addURI(authority, "payhistory", 1900);
		uriMatcher.addURI(authority, "payhistory/#", 1901);
		uriMatcher.addURI(authority, "paymethods", 2000);
		uriMatcher.addURI(authority, "paymethods/#", 2001);
		uriMatcher.addURI(authority, "receipttypes", 2100);
		uriMatcher.addURI(authority, "receipttypes/#", 2101);
		uriMatcher.addURI(authority, "routestatuses", 700);
		uriMatcher.addURI(authority, "routestatuses/#", 701);
		uriMatcher.addURI(authority, "servicehistory/summary", 2200);
		uriMatcher.addURI(authority, "servicehistory", 300);
		uriMatcher.addURI(authority, "servicehistory/#", 301);
		uriMatcher.addURI(authority, "servicehistoryadditionalnotes", 400);
		uriMatcher.addURI(authority, "servicehistoryadditionalnotes/#", 401);
		uriMatcher.addURI(authority, "servicehistorycharges", 1400);
		uriMatcher.addURI(authority, "servicehistorycharges/#", 1401);
		uriMatcher.addURI(authority, "surveys", 1500);
		uriMatcher.addURI(authority, "surveys/#", 1501);
		uriMatcher.addURI(authority, "surveyquestions", 1600);
		uriMatcher.addURI(authority, "surveyquestions/#", 1601);
		uriMatcher.addURI(authority, "surveyresponses", 1700);
		uriMatcher.addURI(authority, "surveyresponses/#", 1701);
		uriMatcher.addURI(authority, "trucks", 600);
		uriMatcher.addURI(authority, "trucks/#", 601);
		uriMatcher.addURI(authority, "uoms", 2300);
		uriMatcher.addURI(authority, "uoms/#", 2301);
		uriMatcher.addURI(authority, "routes", 2400);
		uriMatcher.addURI(authority, "routes/#", 2401);
		uriMatcher.addURI(authority, "dispatchservices", 2500);
		uriMatcher.addURI(authority, "dispatchservices/#", 2501);
		uriMatcher.addURI(authority, "dispatchservices/picker", 2600);
		uriMatcher.addURI(authority, "truckInspections", 2700);
		uriMatcher.addURI(authority, "truckInspections/#", 2701);
		uriMatcher.addURI(authority, "mechanics", 2800);
		uriMatcher.addURI(authority, "mechanics/#", 2801);
		uriMatcher.addURI(authority, "trailers", 2900);
		uriMatcher.addURI(authority, "trailers/#", 2901);
		uriMatcher.addURI(authority, "workingtruckinspections", 3000);
		uriMatcher.addURI(authority, "workingtruckinspections/#", 3001);
		uriMatcher.addURI(authority, "currentinventories", 4000);
		uriMatcher.addURI(authority, "currentinventories/deliver", 4002);
		uriMatcher.addURI(authority, "currentinventories/#", 4001);
		uriMatcher.addURI(authority, "skipreasons", 5000);
		uriMatcher.addURI(authority, "skipreasons/#", 5001);
		uriMatcher.addURI(authority, "companies", 6000);
		uriMatcher.addURI(authority, "companies/#", 6001);
		uriMatcher.addURI(authority, "completionsteps", 7000);
		uriMatcher.addURI(authority, "completionsteps/#", 7001);
		uriMatcher.addURI(authority, "wastetypes", 8000);
		uriMatcher.addURI(authority, "wastetypes/#", 8001);
		uriMatcher.addURI(authority, "ticket_mrfm", 9000);
		uriMatcher.addURI(authority, "ticket_mrfm/#", 9001);
		uriMatcher.addURI(authority, "picturesnotes", 10000);
		uriMatcher.addURI(authority, "picturesnotes/#", 10001);
		uriMatcher.addURI(authority, "ticket", 10010);
		uriMatcher.addURI(authority, "ticket/#", 10011);
		uriMatcher.addURI(authority, "ticketsadditionalnotes", 10020);
		uriMatcher.addURI(authority, "ticketsadditionalnotes/#", 10021);
		uriMatcher.addURI(authority, "ticketsadditionalnotes/picker", 10022);
		uriMatcher.addURI(authority, "ticketnotes", 10030);
		uriMatcher.addURI(authority, "ticketnotes/#", 10031);
		uriMatcher.addURI(authority, "dispatchcontainers", 10040);
		uriMatcher.addURI(authority, "dispatchcontainers/#", 10041);
		uriMatcher.addURI(authority, "backerformhistory", 10050);
		uriMatcher.addURI(authority, "backerformhistory/#", 10051);
		
		// Started only after the matcher and dbHelper are ready.
		new ProviderTask(this).execute();
		
		return true;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor result = null;
		// Resolves the base table first, so an unknown Uri throws before any query; cases below
		// may replace it with a join.
		String tableName = getTableName(uri);
		
		if (TextUtils.isEmpty(tableName) == false)
		{
			// Stays null unless a case below needs aggregation.
			String groupBy = null;
			
			switch (uriMatcher.match(uri)) 
			{
				case 101 :
				case 201 :
				case 301 :
				case 501 :
				case 601 :
				case 701 :
				case 801 :
				case 901 :
				case 1201 :
				case 1501 :
				case 1601 :
				case 1701 :
				case 1801 :
				case 2001 :
				case 2101 :
				case 2301 :
				case 2401 :
				case 2701 :
				case 2801 :
				case 2901 :
				case 3001 :
				case 4001 :
				case 5001 :
				case 6001 :
				case 7001 :
				case 8001 :
				case 10001 :
				case 10011 :
				case 10021 :
				case 10041 :
				case 10051 :
				{
					// The caller's selection and arguments are discarded, so e.g. trucks/42
					// returns at most the row with _id 42.
					selection = "_id = ?";
					selectionArgs = new String[]{uri.getLastPathSegment()};
				}
				break;
				
				case 10022 :
				{
					// The FROM clause precedes the WHERE clause, so this ? binds the first
					// selectionArgs entry: the record id whose ticket notes mark rows as checked.
					tableName = "ticketsadditionalnotes AS A LEFT OUTER JOIN ticketnotes AS B ON A.note_id = B.note_id AND B.record_id = ?";
					
					// Replaces the caller's projection; isChecked is 1 for a note already linked
					// to that record and 0 otherwise, and the outer join keeps unlinked notes in
					// the list.
					projection = new String[]
							{
							"A._id AS _id",
							"A.note_id AS note_id",
							"A.note_text AS note_text",
							"CASE WHEN B.record_id IS NULL THEN 0 ELSE 1 END AS isChecked"
							};
					
					sortOrder = "A.note_id";
				}
				break;
				
				case 1000 :
				{
					// Two placeholders bind in text order, first the record id in the join and
					// then the work flow in the WHERE clause; e.g. with {recordId, workFlow}, a
					// note whose work_flow is null, empty or equal to workFlow is listed.
					tableName = "additionalnotes AS A LEFT OUTER JOIN servicehistoryadditionalnotes AS B ON A.note_id = B.note_id AND B.record_id = ?";
					// Overwrites any caller selection, so a note with no work flow shows up for
					// every work flow.
					selection = "(A.work_flow IS NULL OR A.work_flow = '' OR A.work_flow = ?)";
					
					projection = new String[]
							{
							"A._id AS _id",
							"A.note_id AS note_id",
							"A.note_text AS note_text",
							"CASE WHEN B.record_id IS NULL THEN 0 ELSE 1 END AS isChecked"
							};
					
					sortOrder = "A.note_id";
				}
				break;
				
				case 2600 :
				{
					// The inner joins keep only services that have a charge code and at least one
					// servicehistorycharges row with the same dsli_id and code; grouping by
					// service_id collapses several such charges to one row per service.
					tableName = "dispatchservices AS A INNER JOIN chargecodes AS B ON A.charge_code_id = B.charge_id JOIN servicehistorycharges AS C ON A.service_id = C.dsli_id AND C.code = B.code";
					
					projection = new String[]
							{
							"A._id AS _id",
							"A.service_id AS service_id",
							"B.code AS code",
							"B.name AS name",
							"B.gl_debit AS gl_debit"
							};
					
					groupBy = "A.service_id";
					sortOrder = "B.gl_debit";
				}
				break;
					
				case 2500 :
				case 2501 :
				{
					// The list and numeric-id paths share this join, and a service whose
					// charge_code_id has no chargecodes row is left out.
					tableName = "dispatchservices AS A INNER JOIN chargecodes AS B ON A.charge_code_id = B.charge_id";
					
					projection = new String[]
							{
							"A._id AS _id",
							"A.service_id AS service_id",
							"A.work_flow AS work_flow",
							"A.sequence AS sequence",
							"A.charge_code_id AS charge_code_id",
							"A.included AS included",
							"A.workorder_id AS workorder_id",
							"A.dotshipping_Name AS dotshipping_Name",
							"B.code AS code",
							"B.name AS name",
							"A.default_qty AS default_qty",
							"B.measurement AS measurement",
							"A.default_rate AS default_rate",
							"A.taxes AS taxes"
							};
				}
				break;
				
				case 8000 :
				{
					// Overrides the caller's sort order, so waste types come back in displayOrder.
					sortOrder = "displayOrder";
				}
				break;
				
				case 9000 :
					// The column carries the B alias because the FROM clause set in the next case
					// joins wastetypes as B.
					sortOrder = "B.displayOrder";
					// fall through to the joined query
				case 9001 :
				{
					// Only tickets whose service_code matches some waste type's
					// external_service_code are returned.
					tableName = "ticket_mrfm AS A INNER JOIN wastetypes AS B ON A.service_code = B.external_service_code";
					
					projection = new String[]
							{
							"A._id AS _id",
							"A.ticket_number AS ticket_number",
							"A.units AS units",
							"A.timestamp AS timestamp",
							"A.service_code AS service_code",
							"B.name AS name",
							"B.code AS code"
							};
				}
				break;
				
				case 1100 :
					// C is the chargecodes alias from the join below; the outer joins keep
					// activities with no matching service or charge code, with null code, name and
					// gl_debit.
					sortOrder = "C.name";
					// fall through to the joined query
				case 1101 :
				{
					tableName = "inventoryactivities AS A LEFT OUTER JOIN dispatchservices AS B ON A.dsli_id = B.service_id LEFT OUTER JOIN chargecodes AS C ON B.charge_code_id = C.charge_id";
					
					projection = new String[]
							{
							"A._id AS _id",
							"A.action_type AS action_type",
							"A.dsli_id AS dsli_id",
							"A.quantity AS quantity",
							"A.serial_number AS serial_number",
							"A.type_id AS type_id",
							"A.uom_id AS uom_id",
							"A.uuid AS uuid",
							"A.volume AS volume",
							"A.record_id AS record_id",
							"C.code AS code",
							"C.name AS name",
							"C.gl_debit AS gl_debit"
							};
				}
				break;
				
				case 1400 :
					sortOrder = "B.name";
					// fall through to the joined query
				case 1401 :
				{
					// Charges whose code has no chargecodes row are dropped by the inner join.
					tableName = "servicehistorycharges AS A INNER JOIN chargecodes AS B ON A.code = B.code";
					
					projection = new String[]
							{
							"A._id AS _id",
							"A.uuid AS uuid",
							"A.code AS code",
							"A.dsli_id AS dsli_id",
							"A.included AS included",
							"B.name AS name",
							"A.quantity AS quantity",
							"A.rate AS rate",
							"A.record_id AS record_id",
							"A.taxes AS taxes"
							};
				}
				break;
				
				case 400 :
					sortOrder = "A.note_id";
					// fall through to the joined query
				case 401 :
				{
					// Each linked note takes its text and work flow from additionalnotes, matched
					// on note_id, and links to a missing note are dropped.
					tableName = "servicehistoryadditionalnotes AS A INNER JOIN additionalnotes AS B ON A.note_id = B.note_id";
					
					projection = new String[]
							{
							"A._id AS _id",
							"A.uuid AS uuid",
							"A.record_id AS record_id",
							"A.note_id AS note_id",
							"B.note_text AS note_text",
							"B.work_flow AS work_flow"
							};
				}
				break;
				
				case 1900 :
				case 1901 :
				{
					// Payments whose pay_method_id has no paymethods row are dropped by the inner
					// join.
					tableName = "payhistory AS A INNER JOIN paymethods AS B ON A.pay_method_id = B.method_id";
					
					projection = new String[]
							{
							"A._id AS _id",
							"A.date AS date",
							"A.pay_id AS pay_id",
							"A.pay_method_id AS pay_method_id",
							"A.workorderId AS workorderId",
							"B.name AS name",
							"A.quantity AS quantity",
							"A.rate AS rate",
							"A.site_id AS site_id",
							"A.check_number AS check_number",
							"A.work_flow AS work_flow"
							};
				}
				break;
					
				case 1600 :
				{
					// The ? inside the subquery binds the first selectionArgs entry and picks the
					// survey uuid; the outer join lists every question, with null response columns
					// where that survey has no answer.
					tableName = "surveyquestions AS A LEFT OUTER JOIN (SELECT B.question_id, B.response_id, B.response, B.survey_id FROM surveyresponses AS B INNER JOIN surveys AS C ON B.survey_id = C.uuid WHERE C.uuid = ?) AS X ON A.question_id = X.question_id";
					
					projection = new String[]
							{
							"A._id AS _id",
							"A.question AS question",
							"A.question_id AS question_id",
							"A.sequence AS sequence",
							"A.type AS type",
							"A.work_flow AS work_flow",
							"X.response_id AS response_id",
							"X.response AS response",
							"X.survey_id AS survey_id"
							};
				}
				break;
				
				case 2200 :
				{
					// Each row is joined to its date's stop count and quantity sum and then
					// grouped to one row per work_date; e.g. two rows on one date with site ids
					// and estimated quantities 3 and 4 give stops 2 and quantity 7.
					tableName = "servicehistory AS A INNER JOIN (SELECT work_date, COUNT(site_id) AS 'stops' FROM servicehistory GROUP BY work_date) AS B ON A.work_date =  B.work_date INNER JOIN (SELECT work_date, SUM(estimated_quantity) AS 'quantity' FROM servicehistory GROUP BY work_date) AS C ON A.work_date = C.work_date";
					projection = new String[]
							{
							"A._id AS _id",
							"A.work_date AS work_date",
							"B.stops AS stops",
							"C.quantity AS quantity"
							};
					groupBy = "A.work_date";
					break;
				}
				
				case 500 :
				{
					// an aggregate projection groups by its second column
					if (projection != null
							&& projection[0].toLowerCase(Locale.getDefault()).contains("group_concat") == true)
						groupBy = projection[1];
				}
				break;
				
				case 4002 :
				{
					// Lists only inventory rows that have a dispatchcontainers row with the same
					// workorder_id and container_id and a service_type of 1.
					tableName ="currentinventories AS A  JOIN dispatchcontainers AS B ON A.workorder_id = B.workorder_id AND A.container_id = B.container_id AND B.service_type= 1";
					projection = new String[]
							{
							"A._id AS _id",
							"A.container_id AS container_id",
							"A.container_number AS container_number",
							" A.container_size AS container_size",
							"A.container_type AS container_type",
							"A.uom AS uom",
							"A.external_id AS external_id",
							"A.workorder_id AS workorder_id",
							"A.quantity AS quantity"
							};
				}
				break;
				
				case 10031 :
					// The sort is set only when the Uri carries a numeric id; the list path 10030
					// keeps the caller's sortOrder.
					sortOrder = "A.note_id";
					// fall through to the joined query
				case 10030 :
				{
					// Each ticket note takes its text from ticketsadditionalnotes by note_id, and
					// notes without a match are dropped.
					tableName = "ticketnotes AS A INNER JOIN ticketsadditionalnotes AS B ON A.note_id = B.note_id";
					
					projection = new String[]
							{
							"A._id AS _id",
							"A.uuid AS uuid",
							"A.record_id AS record_id",
							"A.note_id AS note_id",
							"B.note_text AS note_text"
							};
				}
				break;
			}
 
			// The having argument is always null; groupBy is set only for picker 2600, summary
			// 2200 and group_concat projections on inspection points.
			result = getDatabase().query(tableName, projection, selection, selectionArgs, groupBy, null, sortOrder);
			// The cursor watches the request Uri, so a notifyChange on it, such as the one
			// bulkInsert sends, tells observers to reload.
			result.setNotificationUri(getContext().getContentResolver(), uri);
		}
		
		return result;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int count = 0;
		
		// A null ContentValues returns 0 without touching the database.
		if (values != null)
		{
			String tableName = getTableName(uri);
			
			if (TextUtils.isEmpty(tableName) == false)
			{
				switch (uriMatcher.match(uri))
				{
					case 101 :
					case 201 :
					case 301 :
					case 401 :
					case 501 :
					case 601 :
					case 701 :
					case 801 :
					case 901 :
					case 1101 :
					case 1201 :
					case 1401 :
					case 1501 :
					case 1601 :
					case 1701 :
					case 1801 :
					case 1901 :
					case 2001 :
					case 2101 :
					case 2301 :
					case 2401 :
					case 2501 :
					case 2701 :
					case 2801 :
					case 2901 :
					case 3001 :
					case 4001 :
					case 5001 :
					case 6001 :
					case 7001 :
					case 8001 :
					case 9001 :
					case 10001 :
					case 10011 :
					case 10021 :
					case 10031 :
					case 10041 :
					case 10051 :
					{
						selection = "_id = ?";
						// The numeric id wins over any caller selection, so e.g. routes/7 updates
						// only the row whose _id is 7.
						selectionArgs = new String[]{uri.getLastPathSegment()};
					} break;
				}
				
				// Overwrites any timestamp the caller supplied; a selection matching no rows
				// leaves the count at 0.
				values.put("timestamp", System.currentTimeMillis());
				count = getDatabase().update(tableName, values, selection, selectionArgs);
			}
		}
		
		return count;
	}
	
	/**
	 * Maps a match code to the table it reads or writes. Derived codes such as picker, summary and
	 * deliver resolve to their base table, so update and delete through them act on that table,
	 * and any unmatched Uri throws IllegalArgumentException, which the callers let propagate.
	 */
	private String getTableName(Uri uri)
	{
		String result;
		
		switch (uriMatcher.match(uri)) 
		{
			case 1000 :
			case 901 :
			case 900 :
					result = "additionalnotes";
				break;
				
			case 10020:
			case 10022:
			case 10021: {
				result = "ticketsadditionalnotes";
			}
				break;	
					
			case 101 :
			case 100 :
					result = "cachedservermessages";
				break;
				
			case 4001 :
			case 4000 :
			case 4002 :
					result = "currentinventories";
				break;
				
			case 1201 :
			case 1200 :
					result = "chargecodes";
				break;
				
			case 7001:
			case 7000:
			{
				result = "completionsteps";
			}
			break;
				
			case 10041:
			case 10040:
			{
				result = "dispatchcontainers";
			}
			break;
			
			case 10051:
			case 10050:
			{
				result = "backerformhistory";
			}
			break;
			
			case 6001 :
			case 6000 :
					result = "companies";
				break;
				
			case 201 :
			case 200 :
					result = "disposalentries";
				break;
				
			case 801 :
			case 800 :
					result = "disposallocations";
				break;
					
			case 2600 :
			case 2501 :
			case 2500 :
					result = "dispatchservices";
				break;
				
			case 501 :
			case 500 :
					result = "inspectionpoints";
				break;
				
			case 1101 :
			case 1100 :
					result = "inventoryactivities";
				break;
			
			case 1801 :
			case 1800 :
					result = "linesofbusiness";
				break;
				
			case 1901 :
			case 1900 :
					result = "payhistory";
				break;
				
			case 2001 :
			case 2000 :
					result = "paymethods";
				break;
			
			case 2801:
			case 2800:
				result = "mechanics";
				break;
				
			case 2101 :
			case 2100 :
				result = "receipttypes";
				break;
				
			case 701 :
			case 700 :
					result = "routestatuses";
				break;
				
			case 2401 :
			case 2400 :
					result = "routes";
				break;
				
			case 301 :
			case 300 :
			case 2200 :
					result = "servicehistory";
				break;
				
			case 401 :
			case 400 :
					result = "servicehistoryadditionalnotes";
				break;
				
			case 1401 :
			case 1400 :
					result = "servicehistorycharges";
				break;
				
			case 5001 :
			case 5000 :
					result = "skipreasons";
				break;
				
			case 1601 :
			case 1600 :
					result = "surveyquestions";
				break;
				
			case 1701 :
			case 1700 :
					result = "surveyresponses";
				break;
				
			case 1501 :
			case 1500 :
					result = "surveys";
				break;
				
			case 2901 :
			case 2900 :
					result = "trailers";
				break;
				
			case 2701 :
			case 2700 :
					result = "truckInspections";
				break;
				
			case 601 :
			case 600 :
					result = "trucks";
				break;
				
			case 2301 :
			case 2300 :
					result = "uoms";
				break;
				
			case 3001 :
			case 3000 :
					result = "workingtruckinspections";
				break;
				
			case 8001 :
			case 8000 :
					result = "wastetypes";
				break;
				
			case 9001 :
			case 9000 :
					result = "ticket_mrfm";
				break;
				
			case 10001 :
			case 10000 :
					result = "picturesnotes";
				break;
				
			case 10011 :
			case 10010 :
					result = "ticket";
				break;
				
			case 10031 :
			case 10030 :
				result = "ticketnotes";
			break;
			
			default :
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		return result;
	}
}
