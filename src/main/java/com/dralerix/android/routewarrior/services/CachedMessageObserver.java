/*
 * Picks the next cached server message whenever the message table changes or the service kicks it,
 * and hands that message to SendCachedMessagesTask. It shares the isSending flag and the content
 * resolver of SendCachedMessagesToServer, so no new send starts while that flag is set.
 */
package com.dralerix.android.routewarrior.services;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.model.CachedRequest;
import com.dralerix.android.routewarrior.content.CachedServerMessagesTable;

// content observer for cached server message table
class CachedMessageObserver extends ContentObserver {
    final SendCachedMessagesToServer service;

    public CachedMessageObserver(SendCachedMessagesToServer svc, Handler handler) {
        super(handler);
        service = svc;
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, CachedServerMessagesTable.contentUri);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri)
    {
        // While a send is in flight, further changes do nothing. The flag is set below, before the
        // task starts.
        if (service.isSending) return;

        // Only rows due by now qualify. The LIMIT is appended to the sort clause, so the query
        // returns just the highest-priority row, and the oldest one among equal priorities.
        Cursor c = service.contentResolver.query(uri, null,
                "donot_send_before <= ? ",
                new String[]{String.valueOf(System.currentTimeMillis())},
                "priority DESC, timestamp ASC LIMIT 1");

        // With no due row or no network, nothing is sent. The next table change or start command
        // tries again.
        if (c.moveToFirst() && App.updateNetworkState(service)) {

            service.isSending = true;

            CachedRequest request = new CachedRequest();
            request.loadFromCursor(c);

            try { new SendCachedMessagesTask(service).execute(request); }
            catch (Exception e) { e.printStackTrace(); }
        }
        c.close();
    }
}
