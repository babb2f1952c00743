/*
 * Turns the "backerForms" array of a sync response into rows of the backer form history table,
 * parsing each entry through SignedWorkorder and writing all rows with one bulkInsert. Each entry
 * that carries a non-empty signature URL also starts its own download task. The status line handed
 * to the other accept overload is only kept in a field and does not affect the JSON path.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;
import android.text.TextUtils;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.content.BackerFormHistoryTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.download.SingleFileDownloadTask;

public class BackerFormsSync implements JsonConsumer, StatusLineConsumer {

	private StatusLine statusLine;
	
	@Override
	public void accept(JSONObject json) {
		if(!json.isNull("backerForms")){
			JSONArray jsonArray = json.optJSONArray("backerForms");
			if(jsonArray != null){
				// The array is sized to the JSON length, so a non-object entry skipped below
				// leaves its slot null; for ["x", {...}] slot 0 stays null and slot 1 holds the
				// row.
				ContentValues[] contentValues = new ContentValues[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonBacker = jsonArray.optJSONObject(i);
					if(jsonBacker == null)continue;
					SignedWorkorder backer = new SignedWorkorder();
					backer.accept(jsonBacker);
					ContentValues cv = new ContentValues();
					cv.put("uuid", backer.getUuid());
					cv.put("name", backer.getName());
					cv.put("title", backer.getTitle());
					cv.put("site_id", backer.getSiteId());
					cv.put("workorder_id", backer.getWorkorderId());
					cv.put("creation_time", backer.getCreationTime());
					cv.put("signature_url", backer.getSignatureUrl());
					contentValues[i] = cv;
					// fetch the signature image in the background when one is referenced
					if(!TextUtils.isEmpty(backer.getSignatureUrl())){
						new SingleFileDownloadTask().execute(backer);
					}
				}
				// The length equals the JSON array length, so only an empty array skips the
				// provider call.
				if(contentValues.length > 0){
					ResolverHolder.getResolver().bulkInsert(BackerFormHistoryTable.contentUri, contentValues);
				}
			}
		}
	}

	@Override
	public void accept(StatusLine statusline) {
		statusLine = statusline;
	}

}
