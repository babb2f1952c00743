/*
 * Keeps one inventory activity in the local content provider and prepares the matching request for
 * the inherited enqueue(). save inserts a new row with POST or updates an existing one with PUT,
 * delete removes it with DELETE, and readCursor loads a stored row. typeId and uomId are held
 * zero-based in memory but written one higher to the table and the JSON, and readCursor takes the
 * one away again.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.InventoryActivities;
import com.dralerix.android.routewarrior.content.ResolverHolder;

import java.util.UUID;

import org.json.JSONObject;

public class InventoryActivity extends BaseRequest {
	protected String uuid;
	private String code;
	private String name;
	protected long dsliId;
	private String glDebit;
	protected long actionType;
	/**
	 * -1 until a row is read or inserted, and 0 after delete; save only updates when it is
	 * positive.
	 */
	private long id = -1;
	protected double volume;
	protected int quantity;
	protected String recordId;
	protected String serialNumber;
	protected long typeId;
	protected long uomId;
	
	public void delete(boolean sync) {
		if(id > 0 || !TextUtils.isEmpty(uuid)) {
			ContentResolver resolver = ResolverHolder.getResolver();
			// Deletes by id or uuid, so either key alone finds the row.
			int numRows = resolver.delete(InventoryActivities.contentUri, "_id = ? OR uuid = ?", new String[] { String.valueOf(id), ""+uuid});
			if(numRows > 0) {
				method = HttpMethod.DELETE;
				// The path is built while uuid still holds its value; the reset below clears it.
				path = "inventoryactivity/uuid/"+uuid;
				enqueue();
			}
			id = 0;
			uuid = null;
			if(sync && numRows > 0) {
				resolver.notifyChange(InventoryActivities.contentUri, null);
			}
		}
	}
	
	public void readCursor(Cursor cursor) {
		actionType = cursor.getLong(cursor.getColumnIndex("action_type"));
		uuid = cursor.getString(cursor.getColumnIndex("uuid"));
		// code, name and glDebit are only read; save doesn't write them, so an update leaves their
		// columns as they were.
		code = cursor.getString(cursor.getColumnIndex("code"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		dsliId = cursor.getLong(cursor.getColumnIndex("dsli_id"));
		glDebit = cursor.getString(cursor.getColumnIndex("gl_debit"));
		id = cursor.getLong(cursor.getColumnIndex("_id"));
		volume = cursor.getDouble(cursor.getColumnIndex("volume"));
		quantity = cursor.getInt(cursor.getColumnIndex("quantity"));
		recordId = cursor.getString(cursor.getColumnIndex("record_id"));
		serialNumber = cursor.getString(cursor.getColumnIndex("serial_number"));
		// Stored ids are one higher than in memory: a stored type_id of 3 gives typeId 2, and save
		// writes 2 + 1 = 3 back.
		typeId = cursor.getInt(cursor.getColumnIndex("type_id")) - 1;
		uomId = cursor.getInt(cursor.getColumnIndex("uom_id")) - 1;
	}
	
	public long getActionType() {
		return actionType;
	}
	public String getUuid() {
		return uuid;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public long getDsliId() {
		return dsliId;
	}
	
	public String getGlDebit() {
		return glDebit;
	}
	
	public int getQuantity() {
		return quantity;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public long getTypeId() {
		return typeId;
	}

	public long getUomId() {
		return uomId;
	}
	public double getVolume() {
		return volume;
	}
	
	public void setActionType(long actionType) {
		this.actionType = actionType;
	}

	/**
	 * Alias of setActionType; both set the same field.
	 */
	public void setActionId(long actionId) {
		setActionType(actionId);
	}
	
	public void setDsliId(long dsliId) {
		this.dsliId = dsliId;
	}

	/**
	 * The service_id of a dispatch service row is the dsli id of the activity.
	 */
	public void setServiceId(long serviceId) {
		setDsliId(serviceId);
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public void setUomId(long uomId) {
		this.uomId = uomId;
	}

	/**
	 * Takes the uom as an int and stores it through setUomId, which widens it to long.
	 */
	public void setUom(int uom) {
		setUomId(uom);
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}
	
	/**
	 * The sync flag only decides whether observers of the table are notified at the end.
	 */
	public void save(boolean sync) {
		ContentValues values = new ContentValues();
		values.put("action_type", actionType);
		values.put("dsli_id", dsliId);
		values.put("volume", volume);
		values.put("quantity", quantity);
		values.put("record_id", recordId);
		values.put("serial_number", serialNumber);
		values.put("type_id", typeId + 1);
		values.put("uom_id", uomId + 1);

		ContentResolver resolver = ResolverHolder.getResolver();

		// The uuid is made once and written with the row, also a row inserted again, so later PUT
		// paths keep naming the same record.
		if(TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
		}
		values.put("uuid", uuid);
		
		int numRows = 0;
		// A non-positive id skips the update, so numRows stays 0 and the values are inserted.
		if(id > 0) numRows = resolver.update(Uri.withAppendedPath(InventoryActivities.contentUri, String.valueOf(id)), values, null, null);
		if(numRows == 0) {
			Uri insertedUri = resolver.insert(InventoryActivities.contentUri, values);
			// A new row takes its id from the last uri segment and is sent with POST to the
			// collection; if insert returns null, save returns before enqueue and notify.
			if(insertedUri != null) {
				id = Long.parseLong(insertedUri.getLastPathSegment());
				method = HttpMethod.POST;
				path = "inventoryactivity";
			}
			else return;
		}
		else {
			// The row existed, so the request is a PUT addressed by uuid, e.g.
			// inventoryactivity/uuid/<uuid>.
			method = HttpMethod.PUT;
			path = "inventoryactivity/uuid/"+uuid;
		}
		enqueue();
		
		if(sync) resolver.notifyChange(InventoryActivities.contentUri, null);
	}

	@Override
	public JSONObject build() {
		try {
			JSONObject inventoryJson = new JSONObject();
			if(method != HttpMethod.DELETE) {
				inventoryJson.put("actiontypeId", actionType);
				inventoryJson.put("dsliId", dsliId);
				inventoryJson.put("volume", volume);
				inventoryJson.put("quantity", quantity);
				inventoryJson.put("serialnumber", serialNumber);
				inventoryJson.put("servicehistoryId", recordId);
				// Sent one-based like the stored columns, matching the +1 in save.
				inventoryJson.put("typeId", typeId + 1);
				inventoryJson.put("uomId", uomId + 1);
				inventoryJson.put("uuid", uuid);
			}
			return inventoryJson;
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
