/*
 * Stores one survey sheet for a service-history record in a local table and sends it to the server
 * through enqueue(). The sheet holds the responder's name and title and a contact flag. save()
 * writes the row, creating a uuid the first time. It then sets POST to survey for a new row, or
 * PUT to survey/uuid/<uuid> for an updated one, before calling enqueue(). load() and readCursor()
 * fill the fields back from the table, and build() turns them into the JSON body.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.SurveysTable;

public class Survey extends BaseRequest {

    protected String recordId;
    protected String responderName;
    protected String responderTitle;
    protected String uuid;
    protected boolean okToContact;

    private long localId;

    public void load() {
        // A record id alone is enough to load here, whereas AdditionalNote also needs a note id.
        if (localId > 0 || !TextUtils.isEmpty(uuid) || !TextUtils.isEmpty(recordId)) {
            final ContentResolver resolver = ResolverHolder.getResolver();
            // Null keys are bound as the text null through + "". Only the first row found is read.
            final Cursor cursor = resolver.query(SurveysTable.contentUri, null,
                    "_id = ? OR uuid = ? OR record_id = ?",
                    new String[] { String.valueOf(localId), uuid + "", recordId + ""}, null);

            if (cursor.moveToFirst())
                readCursor(cursor);
            cursor.close();
        }
    }

    public void readCursor(Cursor cursor) {
        // Overwriting localId means a later save() updates this row rather than inserting a new
        // one.
        localId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        // The flag is true only when the stored value is exactly 1.
        okToContact = cursor.getInt(cursor.getColumnIndex("ok_to_contact")) == 1;
        recordId = cursor.getString(cursor.getColumnIndex("record_id"));
        responderName = cursor.getString(cursor.getColumnIndex("responder_name"));
        responderTitle = cursor.getString(cursor.getColumnIndex("responder_title"));
        uuid = cursor.getString(cursor.getColumnIndex("uuid"));
    }

    public String getRecordId() {
        return recordId;
    }

    public String getResponderName() {
        return responderName;
    }

    public String getResponderTitle() {
        return responderTitle;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isOkToContact() {
        return okToContact;
    }

    public void setOkToContact(boolean okToContact) {
        this.okToContact = okToContact;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setResponderName(String responderName) {
        this.responderName = responderName;
    }

    public void setResponderTitle(String responderTitle) {
        this.responderTitle = responderTitle;
    }

    public void save(boolean notifyResolver) {
        final ContentValues values = new ContentValues();
        values.put("ok_to_contact", okToContact);
        values.put("record_id", recordId);
        values.put("responder_name", responderName);
        values.put("responder_title", responderTitle);

        final ContentResolver resolver = ResolverHolder.getResolver();
        // The uuid is generated once and kept, so the POST and every later PUT carry the same
        // value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        values.put("uuid", uuid);

        // With localId 0 no update is tried and the row is inserted.
        int count = localId > 0 ? resolver.update(Uri.withAppendedPath(SurveysTable.contentUri, String.valueOf(localId)), values, null, null) : 0;

        if (count == 0) {
            final Uri insertUri = resolver.insert(SurveysTable.contentUri, values);
            if (insertUri != null) {
                localId = Long.parseLong(insertUri.getLastPathSegment());
                method = HttpMethod.POST;
                path = "survey";
            }
        } else {
            // An update is sent as a PUT addressed by the uuid that went out in the first POST.
            method = HttpMethod.PUT;
            path = "survey/uuid/" + uuid;
        }

        // enqueue() runs after both branches, so new and updated surveys are both handed on.
        enqueue();

        if (notifyResolver) {
            resolver.notifyChange(SurveysTable.contentUri, null);
        }
    }

    @Override
    public JSONObject build() {
        try {
            JSONObject json = new JSONObject();
            Date date = new Date();
            // The timestamp is the moment build() runs, not the moment of save().
            date.setTime(System.currentTimeMillis());

            // The contact flag goes out as 1 or 0, not as a JSON boolean.
            json.put("oktocontact", okToContact ? 1 : 0);
            json.put("respondername", responderName);
            json.put("respondertitle", responderTitle);
            // recordId is sent under the key servicehistoryId.
            json.put("servicehistoryId", recordId);
            json.put("uuid", uuid);
            json.put("timestamp", dateFormat.format(date));
            return json;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows the checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
