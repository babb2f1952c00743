/*
 * Keeps a trailer's number in the trailers table and queues a server request on each save. save()
 * gives a new trailer a UUID, updates by local id or inserts, then enqueues a POST for an insert
 * or a PUT addressed by UUID for an update. build() sends the UUID and number as the body.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.TrailersTable;

public class Trailer extends BaseRequest {

    private long id;
    protected String number;
    protected String trailerId;

    public void loadFromCursor(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.trailerId = cursor.getString(cursor.getColumnIndex("trailer_id"));
        this.number = cursor.getString(cursor.getColumnIndex("number"));
    }

    public String getNumber() {
        return number;
    }

    public String getTrailerId() {
        return trailerId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void save(boolean sync) {
        ContentValues values = new ContentValues();
        values.put("number", this.number);

        // trailer_id is written only when it is first generated, so an update never changes the
        // stored UUID.
        if (TextUtils.isEmpty(this.trailerId)) {
            this.trailerId = UUID.randomUUID().toString();
            values.put("trailer_id", this.trailerId);
        }

        int result = 0;

        ContentResolver resolver = ResolverHolder.getResolver();

        // With id 0 the update is skipped and the insert below runs.
        if (id > 0)
            result = resolver.update(Uri.withAppendedPath(TrailersTable.contentUri, String.valueOf(id)), values, null, null);

        if (result == 0) {
            // No updates, so insert this item
            Uri uri = resolver.insert(TrailersTable.contentUri, values);

            // If insert returns null, id, method and path keep their earlier values.
            if (uri != null) {
                id = Long.parseLong(uri.getLastPathSegment());
                this.method = HttpMethod.POST;
                this.path = "trailers";
            }

        } else {
            this.method = HttpMethod.PUT;
            this.path = "trailers/uuid/" + this.trailerId;
        }

        // enqueue runs after every save, whichever branch was taken.
        this.enqueue();

        if (sync) resolver.notifyChange(TrailersTable.contentUri, null);
    }

    @Override
    public JSONObject build() {
        JSONObject json = new JSONObject();

        try {

            // The same body serves both POST and PUT.
            json.put("trailerId", this.trailerId);
            json.put("number", this.number);

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        return json;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
