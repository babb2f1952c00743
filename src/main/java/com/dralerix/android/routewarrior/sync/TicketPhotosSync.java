/*
 * Collects the "ticketphotos" array of a response as TicketPayload objects held in memory, rather
 * than writing them to a table; callers read them afterwards through getPhotos.
 */
package com.dralerix.android.routewarrior.sync;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.model.TicketPayload;

public class TicketPhotosSync implements JsonConsumer, StatusLineConsumer {

  @Override
  public void accept(JSONObject jobj) {
    // Objects are appended and the list is never cleared, so calling accept twice on one instance
    // keeps the photos from both calls.
    if (!jobj.isNull("ticketphotos")) {
      JSONArray byteBlocks = jobj.optJSONArray("ticketphotos");
      if (byteBlocks != null) {
        for (int i = 0; i < byteBlocks.length(); i++) {
          JSONObject block = byteBlocks.optJSONObject(i);
          if (block != null) {
            TicketPayload payload = new TicketPayload();
            payload.accept(block);

            photos.add(payload);
          }
        }
      }
    }
  }

  /**
   * Returns the live list itself, not a copy, so changes made by the caller show up here.
   */
  public List getPhotos () {
    return photos;
  }

  private StatusLine statusLine;

  @Override
  public void accept(StatusLine s) {
    statusLine = s;
  }

  private List photos = new ArrayList();

}
