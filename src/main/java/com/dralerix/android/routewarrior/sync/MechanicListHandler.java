/*
 * MechanicListHandler turns the "mechanics" array of a response into content-provider rows. It
 * parses each element with this package's Mechanic and inserts all rows in one bulkInsert. The
 * status line is stored separately when it is supplied.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.content.MechanicsTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

public class MechanicListHandler implements JsonConsumer, StatusLineConsumer {
	
	private StatusLine statusLine;
	
	@Override
	public void accept(JSONObject obj) {
		if (!obj.isNull("mechanics")) {
			JSONArray mechanics = obj.optJSONArray("mechanics");
			if (mechanics != null) {
				// The array is sized from the JSON length, so row i lines up with element i.
				ContentValues[] entries = new ContentValues[mechanics.length()];
				for (int i = 0; i < mechanics.length(); i++) {
					JSONObject mechanicDef = mechanics.optJSONObject(i);
					if (mechanicDef != null) {
						// This resolves to the sync Mechanic in the same package, whose accept
						// does the JSON parsing.
						Mechanic mech = new Mechanic();
						mech.accept(mechanicDef);
						ContentValues values = new ContentValues();
						values.put("mech_id", mech.getMechId());
						values.put("name", mech.getName());
						entries[i] = values;
					}
				}
				// An empty "mechanics" array makes no resolver call.
				if (entries.length > 0) {
					ResolverHolder.getResolver().bulkInsert(MechanicsTable.contentUri, entries);
				}
			}
		}
	}
	
	@Override
	public void accept(StatusLine line) {
		this.statusLine = line;
	}
	
}
