/*
 * Writes the "trailers" array of a response into the trailers table. A package-private Trailer
 * parses every element, and its id and number are copied into a ContentValues at the same index.
 * The rows are inserted together with one bulkInsert. The status line is only stored.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentResolver;
import android.content.ContentValues;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.TrailersTable;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

public class TrailersSync implements JsonConsumer, StatusLineConsumer {
  @Override
  public void accept(JSONObject jobj) {
    if (!jobj.isNull("trailers")) {
      JSONArray trailers = jobj.optJSONArray("trailers");
      if (trailers != null) {
        // Indices match the JSON array, so a non-object element leaves a null entry.
        ContentValues[] values = new ContentValues[trailers.length()];

        for (int i = 0; i < trailers.length(); i++) {
          JSONObject trailer = trailers.optJSONObject(i);
          if (trailer != null) {
            Trailer trailerData = new Trailer();
            trailerData.accept(trailer);

            ContentValues cv = new ContentValues();
            cv.put("trailer_id", trailerData.getTrailerId());
            cv.put("number", trailerData.getNumber());

            values[i] = cv;
          }
        }
        // Skipped for an empty array.
        if (values.length > 0) {
          ContentResolver resolver = ResolverHolder.getResolver();
          resolver.bulkInsert(TrailersTable.contentUri, values);
        }
      }
    }
  }
  private StatusLine statusLine;

  @Override
  public void accept(StatusLine s) {
    statusLine = s;
  }
}
