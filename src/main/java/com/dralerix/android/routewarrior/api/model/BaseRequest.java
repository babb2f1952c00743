/*
 * Base for outgoing API requests that are queued rather than sent at once. Subclasses set path,
 * requestType and priority and implement build(); enqueue() then writes path, the built JSON body,
 * the HTTP method, the response type and the priority as one row of the cached server messages
 * table. The no-argument constructor defaults the method to POST.
 */
package com.dralerix.android.routewarrior.api.model;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.dralerix.android.routewarrior.content.CachedServerMessagesTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class BaseRequest extends RequestBase {
    protected boolean immediate;
    
    protected static final SimpleDateFormat dateFormat 
        = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
    
    public BaseRequest() {
        this(HttpMethod.POST);
    }

    public BaseRequest(HttpMethod method) {
        this.method = method;
    }

    public void enqueue() {
        try {
            ContentValues values = new ContentValues();
            values.put("endpoint", path);
            values.put("json", build().toString());
            // The method and response type are stored as enum ordinals, and CachedRequest maps
            // them back by ordinal, so reordering either enum changes the meaning of rows already
            // queued.
            values.put("method", method.ordinal());
            values.put("response_type", requestType.ordinal());
            values.put("priority", priority);
            // Stamping the current time makes the row eligible to send straight away.
            values.put("donot_send_before", System.currentTimeMillis());
    
            ContentResolver resolver = ResolverHolder.getResolver();
            // Observers are notified only when the insert returned a row URI; any exception,
            // including one from build(), is printed and the request is dropped.
            if (resolver.insert(CachedServerMessagesTable.contentUri, values) != null) {
                resolver.notifyChange(CachedServerMessagesTable.contentUri, null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }
}
