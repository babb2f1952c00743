/*
 * Keeps one disposal entry in the local content provider and, after each write, sets up a matching
 * request for the inherited enqueue(). save writes the row and chooses POST for a new row or PUT
 * for an updated one; delete removes the row and chooses DELETE; reload and readCursor pull stored
 * values back. delete and reload find the row by id or uuid, while save updates by id alone.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.DisposalEntriesTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class DisposalEntry extends BaseRequest {
	private String locationId;
	private String disposalTicketId;
	private String recordId;
	/**
	 * Arrival and leave times are kept as epoch milliseconds and formatted only in build.
	 */
	private long arriveTime;
	private long leaveTime;
	/**
	 * -1 marks no daily route record; save and build leave the field out while it stays at -1.
	 */
	private long dailyRouteRecordId = -1;
	private String uuid;
	private float quantity;
	private float percentWater;
	
	/**
	 * -1 until a row is read or inserted, and 0 after delete; any value of 0 or less means no
	 * stored row.
	 */
	private long id = -1;
	
	public void delete(boolean sync) {
		if(id > 0 || !TextUtils.isEmpty(uuid)) {
			ContentResolver resolver = ResolverHolder.getResolver();
			// Matches by id or uuid, so an entry known only by its uuid is still deleted.
			int numRows = resolver.delete(DisposalEntriesTable.contentUri, "_id = ? OR uuid = ?", new String[] { String.valueOf(id), ""+uuid});
			if(numRows > 0) {
				method = HttpMethod.DELETE;
				// The path uses uuid before the reset below clears it.
				path = "disposalentry/uuid/"+uuid;
				enqueue();
			}
			id = 0;
			uuid = null;
			if(sync && numRows > 0) {
				resolver.notifyChange(DisposalEntriesTable.contentUri, null);
			}
		}
	}
	
	public void reload() {
		if(id > 0 || !TextUtils.isEmpty(uuid)) {
			ContentResolver resolver = ResolverHolder.getResolver();
			// Reads the first matching row over the current fields; if none matches, the object is
			// left as it was.
			Cursor cursor = resolver.query(DisposalEntriesTable.contentUri, null, "_id = ? OR uuid = ?", new String[] { String.valueOf(id), ""+uuid}, null);
			if(cursor.moveToFirst()) {
				readCursor(cursor);
			}
			cursor.close();
		}
	}
	
	public void readCursor(Cursor cursor) {
		arriveTime = cursor.getLong(cursor.getColumnIndex("arrive_time"));
		dailyRouteRecordId = cursor.getLong(cursor.getColumnIndex("daily_route_record_id"));
		disposalTicketId = cursor.getString(cursor.getColumnIndex("disposal_ticket_id"));
		uuid = cursor.getString(cursor.getColumnIndex("uuid"));
		id = cursor.getLong(cursor.getColumnIndex("_id"));
		leaveTime = cursor.getLong(cursor.getColumnIndex("leave_time"));
		locationId = cursor.getString(cursor.getColumnIndex("location_id"));
		recordId = cursor.getString(cursor.getColumnIndex("record_id"));
		quantity = cursor.getFloat(cursor.getColumnIndex("quantity"));
		percentWater = cursor.getFloat(cursor.getColumnIndex("percent_water"));
	}
	
	public long getArriveTime() {
		return arriveTime;
	}
	public String getDisposalTicketId() {
		return disposalTicketId;
	}
	public long getLeaveTime() {
		return leaveTime;
	}
	public String getLocationId() {
		return locationId;
	}

	public float getPercentWater() {
		return percentWater;
	}
	
	public void setPercentWater(float percentWater) {
		this.percentWater = percentWater;
	}
	
	public float getQuantity() {
		return quantity;
	}
	public void setArriveTime(long arriveTime) {
		this.arriveTime = arriveTime;
	}
	public void setDailyRouteRecordId(long dailyRouteRecordId) {
		this.dailyRouteRecordId = dailyRouteRecordId;
	}
	public void setDisposalTicketId(String disposalTicketId) {
		this.disposalTicketId = disposalTicketId;
	}

	public void setId(long id) {
		this.id = id;
	}
	public void setLeaveTime(long leaveTime) {
		this.leaveTime = leaveTime;
	}
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	
	public void save(boolean notify) {
		ContentValues values = new ContentValues();
		values.put("arrive_time", arriveTime);
		if(dailyRouteRecordId > -1) values.put("daily_route_record_id", dailyRouteRecordId);
		values.put("disposal_ticket_id", disposalTicketId);
		values.put("leave_time", leaveTime);
		values.put("location_id", locationId);
		values.put("record_id", recordId);
		values.put("quantity", quantity);
		values.put("percent_water", percentWater);

		ContentResolver resolver = ResolverHolder.getResolver();

		// The uuid is made once and written with the row, also a row inserted again, so it stays
		// the same across later updates and PUT paths.
		if(TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
		}
		values.put("uuid", uuid);
		
		int numRows = 0;
		// Only a positive id tries an update; a new entry, or one whose row is gone, falls through
		// to insert.
		if(id > 0) numRows = resolver.update(Uri.withAppendedPath(DisposalEntriesTable.contentUri, String.valueOf(id)), values, null, null);
		// Worked case: a first save with id -1 inserts, takes 42 from a uri ending in /42 and sets
		// POST to disposalentry; the next save updates row 42, gets 1 and sets PUT to
		// disposalentry/uuid/<uuid>.
		if(numRows == 0) {
			Uri insertedUri = resolver.insert(DisposalEntriesTable.contentUri, values);
			// When insert returns null, save returns before enqueue and notifyChange, so no
			// request is queued.
			if(insertedUri != null) {
				id = Long.parseLong(insertedUri.getLastPathSegment());
				method = HttpMethod.POST;
				path = "disposalentry";
			}
			else return;
		}
		else {
			method = HttpMethod.PUT;
			path = "disposalentry/uuid/"+uuid;
		}
		enqueue();
		
		if(notify) {
			resolver.notifyChange(DisposalEntriesTable.contentUri, null);
		}		
	}

	@Override
	public JSONObject build() {
		try {
			JSONObject locationJson = new JSONObject();
			if(method != HttpMethod.DELETE) {
				Date date = new Date();
				// One Date is reused: the arrival time is formatted before setTime moves it to the
				// leave time.
				date.setTime(arriveTime);
				locationJson.put("arrivaltime", dateFormat.format(date));
				date.setTime(leaveTime);
				locationJson.put("leavetime", dateFormat.format(date));
				if(dailyRouteRecordId > -1) locationJson.put("dailyrouterecordId", dailyRouteRecordId);
				locationJson.put("disposallocationId", locationId);
				locationJson.put("disposalticketId", disposalTicketId);
				locationJson.put("uuid", uuid);
				// Server keys differ from field names: recordId goes out as servicehistoryId and
				// quantity as weight.
				locationJson.put("servicehistoryId", recordId);
				locationJson.put("weight", quantity);
				locationJson.put("percentwater", percentWater);
			}
			return locationJson;
		} catch(Exception e) {
			// build declares no checked exception, so a JSONException from put is rethrown
			// unchanged.
			throw sneakyThrow(e);
		}
	}
	
	// Rethrows the exception as it is, without wrapping or declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
