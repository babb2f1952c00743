/*
 * Keeps one additional note for a service-history record in a local content-provider table and
 * mirrors changes to the server through enqueue(). save() writes the row, creating a uuid if
 * needed, and after a fresh insert sets POST. delete() removes matching rows and sets DELETE
 * addressed by uuid or by record and note id. load() and readCursor() refill the identity fields
 * from the table. The object itself is the request, so method and path are set just before each
 * enqueue(), and build() reads them.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.ServiceHistoryAdditionalNotesTable;

public class AdditionalNote extends BaseRequest {

    private long localId;      // local DB id
    protected long noteId;
    protected String recordId;    // servicehistoryId
    protected String uuid;
    private String routeId;
    private String externalId;

    public void delete(boolean notifyResolver) {
        // It acts only when some identity is usable: a local id, a uuid, or a note id together
        // with its record id.
        if (localId > 0 || !TextUtils.isEmpty(uuid) || (noteId > 0 && !TextUtils.isEmpty(recordId))) {
            final ContentResolver resolver = ResolverHolder.getResolver();
            // Any row matching one of the identities is removed. A null uuid or recordId is bound
            // as the text null through + "". The note_id > 0 guard keeps a zero note id from
            // matching by record id alone.
            int deleted = resolver.delete(ServiceHistoryAdditionalNotesTable.contentUri,
                    "_id = ? OR uuid = ? OR (record_id = ? AND note_id = ? AND note_id > 0)",
                    new String[] { String.valueOf(localId), uuid + "", recordId + "", String.valueOf(noteId)});

            // A server request is queued only when a local row was actually removed.
            if (deleted > 0) {
                method = HttpMethod.DELETE;
                // The uuid takes precedence over the record and note pair. If neither is set, the
                // row is gone locally but nothing is sent.
                if (!TextUtils.isEmpty(uuid)) {
                    path = "servicehistoryadditionalnote/uuid/" + uuid;
                    enqueue();
                } else if (!TextUtils.isEmpty(recordId) && noteId > 0) {
                    path = "servicehistoryadditionalnote/" + recordId + "/" + noteId;
                    enqueue();
                }

                // Clearing every identity makes a second delete() or load() on this object do
                // nothing. A later save() inserts a new row under a fresh uuid.
                localId = 0;
                uuid = null;
                noteId = 0;
                recordId = null;
            }

            if (notifyResolver && deleted > 0) {
                resolver.notifyChange(ServiceHistoryAdditionalNotesTable.contentUri, null);
            }
        }
    }

    public void load() {
        if (localId > 0 || !TextUtils.isEmpty(uuid) || (noteId > 0 && !TextUtils.isEmpty(recordId))) {
            final ContentResolver resolver = ResolverHolder.getResolver();
            final Cursor cursor = resolver.query(ServiceHistoryAdditionalNotesTable.contentUri, null,
                    "A._id = ? OR A.uuid = ? OR (A.record_id = ? AND A.note_id = ? AND A.note_id > 0)",
                    new String[] { String.valueOf(localId), uuid + "", recordId + "", String.valueOf(noteId)}, null);

            // Only the first matching row is read. If none matches, the fields keep their current
            // values.
            if (cursor.moveToFirst())
                readCursor(cursor);
            cursor.close();
        }
    }

    /**
     * Only the four identity columns are read, so routeId and externalId keep whatever was set
     * before.
     */
    public void readCursor(Cursor cursor) {
        noteId = cursor.getLong(cursor.getColumnIndex("note_id"));
        localId = cursor.getLong(cursor.getColumnIndex("_id"));
        recordId = cursor.getString(cursor.getColumnIndex("record_id"));
        uuid = cursor.getString(cursor.getColumnIndex("uuid"));
    }

    public long getNoteId() {
        return noteId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getUuid() {
        return uuid;
    }


    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public void save(boolean notifyResolver) {
        final ContentValues values = new ContentValues();
        values.put("note_id", noteId);
        values.put("record_id", recordId);

        final ContentResolver resolver = ResolverHolder.getResolver();
        // The uuid is generated once and then kept, so later saves and the server body use the
        // same value.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        values.put("uuid", uuid);

        // An update is tried only when a local row is known. With localId 0, or an update that
        // matched nothing, the note is inserted instead.
        int count = localId > 0 ? resolver.update(Uri.withAppendedPath(ServiceHistoryAdditionalNotesTable.contentUri, String.valueOf(localId)), values, null, null) : 0;

        if (count == 0) {
            final Uri insertUri = resolver.insert(ServiceHistoryAdditionalNotesTable.contentUri, values);
            // A failed insert returns early: nothing is queued and no change is notified.
            if (insertUri == null)
                return;
            // The new row id is the last path segment of the returned uri; a uri ending in /42
            // gives 42.
            localId = Long.parseLong(insertUri.getLastPathSegment());
            // A POST is queued only after an insert. An update that changed a row sends nothing to
            // the server.
            method = HttpMethod.POST;
            path = "servicehistoryadditionalnote";
            enqueue();
        }

        if (notifyResolver) {
            resolver.notifyChange(ServiceHistoryAdditionalNotesTable.contentUri, null);
        }
    }

    @Override
    public JSONObject build() {
        try {
            JSONObject json = new JSONObject();
            // For DELETE the body is an empty object, because the note is identified by the path
            // alone.
            if (method != HttpMethod.DELETE) {
                Date date = new Date();
                // The timestamp is the moment build() runs, not the moment of save().
                date.setTime(System.currentTimeMillis());

                json.put("serviceadditionalnoteId", noteId);
                // A null routeId or externalId leaves that key out of the body.
                json.put("routeId", routeId);
                json.put("servicehistoryId", recordId);
                json.put("externalId", externalId);
                json.put("timestamp", dateFormat.format(date));
                json.put("uuid", uuid);
            }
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
