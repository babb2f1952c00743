/*
 * TruckInspectionPointsHandler maps each entry of "truckinspectionpoints" to a row holding
 * point_id, description, truck and trailer, then bulk-inserts them. It uses the throwing getters,
 * so any malformed entry aborts the whole batch.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.content.InspectionPointsTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TruckInspectionPointsHandler implements JsonConsumer, StatusLineConsumer {
	
	private StatusLine statusLine;
	
	@Override
	public void accept(JSONObject obj) {
		try {
			if (!obj.isNull("truckinspectionpoints")) {
				// getJSONArray throws if the value is not an array, which jumps straight to the
				// catch.
				JSONArray points = obj.getJSONArray("truckinspectionpoints");
				if (points != null) {
					ContentValues[] pointValues = new ContentValues[points.length()];
					// If any element is not an object or has a bad field, the JSONException is
					// raised before bulkInsert, so no rows from this response are inserted.
					for (int i = 0; i < points.length(); i++) {
						JSONObject current = points.getJSONObject(i);
						ContentValues values = new ContentValues();
						// Columns are only set for non-null keys, so a row can lack some columns.
						if (!current.isNull("id")) {
							values.put("point_id",
								Long.valueOf(current.getLong("id")));
						}
						if (!current.isNull("name")) {
							values.put("description",
								current.getString("name").trim());
						}
						if (!current.isNull("appliesForTruck")) {
							values.put("truck",
								current.getString("appliesForTruck").trim());
						}
						if (!current.isNull("appliesForTrailer")) {
							values.put("trailer",
								current.getString("appliesForTrailer").trim());
						}
						// Rows are stored by index, matching the JSON order.
						pointValues[i] = values;
					}
					if (pointValues.length > 0) {
						ResolverHolder.getResolver().bulkInsert(InspectionPointsTable.contentUri, pointValues);
					}
				}
			}
		} catch (JSONException je) {
			// The error is only printed; the caller gets no signal that parsing stopped.
			je.printStackTrace();
		}
	}
	
	@Override
	public void accept(StatusLine line) {
		this.statusLine = line;
	}
	
}
