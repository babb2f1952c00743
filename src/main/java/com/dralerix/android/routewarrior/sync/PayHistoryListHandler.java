/*
 * PayHistoryListHandler converts the "payhistories" array into rows for the pay history table. It
 * parses each element with this package's PayHistory, maps its getters to column names, and
 * inserts the whole batch with a single bulkInsert. The status line is stored separately.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.content.PayHistoryTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

public class PayHistoryListHandler implements JsonConsumer, StatusLineConsumer {
	
	private StatusLine statusLine;
	
	@Override
	public void accept(final JSONObject history) {
		if (!history.isNull("payhistories")) {
			JSONArray payHistories = history.optJSONArray("payhistories");
			if (payHistories != null) {
				// The row array matches the JSON length, so row i corresponds to element i.
				ContentValues[] entries = new ContentValues[payHistories.length()];
				for (int i = 0; i < payHistories.length(); i++) {
					JSONObject payHistory = payHistories.optJSONObject(i);
					if (payHistory != null) {
						// This resolves to the sync PayHistory in the same package, which does the
						// field parsing and date conversion.
						PayHistory entry = new PayHistory();
						entry.accept(payHistory);
						ContentValues values = new ContentValues();
						values.put("date", entry.getDate());
						values.put("pay_id", entry.getPayId());
						values.put("pay_method_id", entry.getPayMethodId());
						values.put("quantity", entry.getQuantity());
						values.put("rate", entry.getRate());
						values.put("site_id", entry.getSiteId());
						values.put("work_flow", entry.getWorkflow());
						values.put("check_number", entry.getCheckNumber());
						// The work order id is widened to a Long before it is stored, so this
						// column always goes through ContentValues' Long overload.
						values.put("workorderId", Long.valueOf(entry.getWorkorderId()));
						entries[i] = values;
					}
				}
				// A zero-length array skips the resolver call entirely.
				if (entries.length > 0) {
					ResolverHolder.getResolver().bulkInsert(PayHistoryTable.contentUri, entries);
				}
			}
		}
	}
	
	@Override
	public void accept(StatusLine line) {
		this.statusLine = line;
	}
	
}
