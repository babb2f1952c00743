/*
 * Mirrors one dispatch container row in the local content provider and turns each change into a
 * request for the inherited enqueue(). save updates the row by its record id or inserts it, then
 * sets a POST to dsci/<uuid>; delete removes the row by id or uuid and sets a DELETE to the same
 * path. build later reads method, so what it returns depends on the last save or delete that ran.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.DispatchContainersTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;

import org.json.JSONObject;

public class Container extends BaseRequest {
	
	/**
	 * Boxed so it can be null before the object is read or saved; each check treats null, zero and
	 * negatives as no stored row.
	 */
	protected Long recordId;
	protected String uuid;
	
	protected long workorderId;
	protected long containerId;
	protected String containerNumber;
	protected int serviceType;
	protected String containerSize;
	protected String uom;
	protected String containerType;

	public Container() {
		// Starting path for a new object; save and delete overwrite it before each enqueue.
		path = "dsci";
	}
	
	public void readCursor(Cursor cursor) {
		recordId = cursor.getLong(cursor.getColumnIndex("_id"));
		uuid = cursor.getString(cursor.getColumnIndex("uuid"));
		workorderId = cursor.getInt(cursor.getColumnIndex("workorder_id"));
		containerId = cursor.getInt(cursor.getColumnIndex("container_id"));
		containerNumber = cursor.getString(cursor.getColumnIndex("container_number"));
		serviceType = cursor.getInt(cursor.getColumnIndex("service_type"));
		uom = cursor.getString(cursor.getColumnIndex("uom"));
		containerSize = cursor.getString(cursor.getColumnIndex("container_size"));
		containerType = cursor.getString(cursor.getColumnIndex("container_type"));
	}

	public String getUuid() {
		return uuid;
	}
	
	public long getWorkorderId() {
		return workorderId;
	}

	public long getContainerId() {
		return containerId;
	}

	public String getContainerNumber() {
		return containerNumber;
	}

	public int getServiceType() {
		return serviceType;
	}

	public String getContainerSize() {
		return containerSize;
	}

	public String getContainerType() {
		return containerType;
	}

	public String getUom() {
		return uom;
	}

	public void setWorkorderId(long id) {
		workorderId = id;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setContainerId(long id) {
		containerId = id;
	}
	public void setContainerNumber(String containerNumber) {
		this.containerNumber = containerNumber;
	}
	public void setServiceType(int serviceTypeId) {
		this.serviceType = serviceTypeId;
	}
	public void setContainerSize(String containerSize) {
		this.containerSize = containerSize;
	}
	public void setContainerType(String containerType) {
		this.containerType = containerType;
	}
	public void setUom(String uom) {
		this.uom = uom;
	}
	
	public void delete(boolean sync) {
		if((recordId != null && recordId > 0) || !TextUtils.isEmpty(uuid)) {
			ContentResolver resolver = ResolverHolder.getResolver();
			// Matches either key, so a row found by uuid alone is removed even when recordId is
			// unset.
			int numRows = resolver.delete(DispatchContainersTable.contentUri, "_id = ? OR uuid = ?", new String[] { String.valueOf(recordId), ""+uuid});
			if(numRows > 0) {
				method = HttpMethod.DELETE;
				// Built before uuid is cleared below; reversing these steps would end the path in
				// null.
				path = "dsci/"+uuid;
				enqueue();
			}
			// Both keys are reset even when no row matched, so a later save inserts a fresh row.
			recordId = 0L;
			uuid = null;
			if(sync && numRows > 0) {
				resolver.notifyChange(DispatchContainersTable.contentUri, null);
			}
		}
	}
	
	public void save(boolean notify) {
		ContentValues values = new ContentValues();
		if(recordId != null && recordId > 0) values.put("_id", recordId);
		values.put("uuid", uuid);
		values.put("container_id", containerId);
		values.put("container_number", containerNumber);
		values.put("service_type", serviceType);
		values.put("workorder_id", workorderId);
		values.put("uom", uom);
		values.put("container_size", containerSize);
		values.put("container_type", containerType);
		
		int numRows = 0;
		ContentResolver resolver = ResolverHolder.getResolver();
		if(recordId != null && recordId > 0) {
			numRows = resolver.update(Uri.withAppendedPath(DispatchContainersTable.contentUri, String.valueOf(recordId)), values, null, null);
		}
		// No row was updated, either because there was no record id or because that row is gone,
		// so the values are inserted and the new id is taken from the last segment of the returned
		// uri, e.g. .../17 gives 17.
		if(numRows == 0) {
			Uri insertedUri = resolver.insert(DispatchContainersTable.contentUri, values);
			if(insertedUri != null) recordId = Long.parseLong(insertedUri.getLastPathSegment());
		}
		
		// save never assigns a uuid, so the caller must set one before this path is built. A delete
		// before leaves its method behind, so the POST is set again.
		method = HttpMethod.POST;
		path = "dsci/"+uuid;
		enqueue();
		
		if(notify) resolver.notifyChange(DispatchContainersTable.contentUri, null);
	}

	@Override
	public JSONObject build() {
		try {
			JSONObject containerJson = new JSONObject();
			// For a DELETE the object stays empty.
			if(method != HttpMethod.DELETE) {
				// Only these five fields are sent; uom, size and type stay in the local row.
				containerJson.put("serviceType", serviceType);
				containerJson.put("containerId", containerId);
				containerJson.put("containerNumber", containerNumber);
				containerJson.put("uuid", uuid);
				containerJson.put("workorderId", workorderId);
			}
			return containerJson;
		} catch(Exception e) {
			// build declares no checked exception, so a JSONException from put is rethrown
			// unchanged rather than wrapped.
			throw sneakyThrow(e);
		}
	}
	
	// Rethrows the exception as it is, without wrapping or declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
