/*
 * UnparsedRecord accepts any JSON and ignores it, leaving the inherited PlaceholderRecord state as
 * it was.
 */
package com.dralerix.android.routewarrior.sync;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.PlaceholderRecord;

class UnparsedRecord extends PlaceholderRecord implements JsonConsumer {
	
	@Override
	public void accept(JSONObject obj) { /* no-op */ }
	
}
