/*
 * Local mechanic record that doubles as the sync request for itself. load or fromCursor fill the
 * fields from the mechanics content provider; save writes them back, picks POST or PUT and a path
 * depending on whether it inserted or updated, and then queues the request, whose body comes from
 * build.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.MechanicsTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;

public class Mechanic extends BaseRequest {

    protected String mechId;
    protected String name;
    private long id;

    /**
     * Runs only when a row id or a non-empty mechId is known; the first row matching either key
     * overwrites all fields, and no match leaves them unchanged.
     */
    public void load() {
        if (id > 0 || !TextUtils.isEmpty(mechId)) {
            ContentResolver resolver = ResolverHolder.getResolver();
            Cursor cursor = resolver.query(MechanicsTable.contentUri, null, "_id = ? OR mech_id = ?", new String[] {String.valueOf(id), mechId + ""}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    fromCursor(cursor);
                }
                cursor.close();
            }
        }
    }
    public void fromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        mechId = cursor.getString(cursor.getColumnIndex("mech_id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
    }

    public String getMechId() {
        return mechId;
    }

    public String getName() {
        return name;
    }

    public void setMechId(String mechId) {
        this.mechId = mechId;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void save(boolean notifyObservers) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        // mech_id is generated and written only on the first save with an empty mechId, so updates
        // never change it.
        if (TextUtils.isEmpty(mechId)) {
            mechId = UUID.randomUUID().toString();
            cv.put("mech_id", mechId);
        }

        ContentResolver resolver = ResolverHolder.getResolver();
        // A non-positive id, or an update that matches no row, falls through to insert.
        int i = id > 0 ? resolver.update(Uri.withAppendedPath(MechanicsTable.contentUri, String.valueOf(id)), cv, null, null) : 0;

        if (i == 0) {
            Uri uri = resolver.insert(MechanicsTable.contentUri, cv);
            if (uri != null) {
                // Keeping the new row id, e.g. 42 from a URI ending in 42, makes the next save
                // update instead.
                id = Long.parseLong(uri.getLastPathSegment());
                this.method = HttpMethod.POST;
                this.path = "mechanics";
            } else {
                // A failed insert returns without queuing or notifying.
                return;
            }
        } else {
            this.method = HttpMethod.PUT;
            this.path = "mechanics/uuid/" + mechId;
        }

        enqueue();

        if (notifyObservers) {
            resolver.notifyChange(MechanicsTable.contentUri, null);
        }
    }

    /**
     * A null name or mechId is dropped from the body, since JSONObject.put removes a key given
     * null.
     */
    @Override
    public JSONObject build() {
        try {

            JSONObject json = new JSONObject();
            json.put("mechanicId", mechId);
            json.put("name", name);

            return json;
        } catch (JSONException e) {
            // The outer throw only satisfies the compiler; sneakyThrow never returns, so the
            // JSONException reaches the caller unwrapped.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
