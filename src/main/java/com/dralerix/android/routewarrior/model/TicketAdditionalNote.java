/*
 * Links a note (note_id) to a ticket record (record_id) in the ticket notes table and mirrors each
 * local change to the server as a queued request. save() assigns a UUID if none exists, then
 * updates by id or inserts, and queues a POST only for an insert. delete() removes matching rows,
 * queues a DELETE addressed by uuid or by record and note id, then clears the identifiers. build()
 * supplies the POST body, and reload() refreshes the fields from the table.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.TicketNotesTable;

public class TicketAdditionalNote extends BaseRequest {

    /**
     * Local row id; 0 until save() inserts or a cursor load sets it, and reset to 0 after a
     * delete.
     */
    private long id;
    protected String uuid;
    protected String recordId;
    protected long noteId;

    public void delete(boolean sync) {
        // Any one of three keys is enough: a positive id, a uuid, or a positive note id together
        // with a record id.
        if (id > 0 || !TextUtils.isEmpty(uuid) || (noteId > 0 && !TextUtils.isEmpty(recordId))) {
            ContentResolver resolver = ResolverHolder.getResolver();

            // The keys are ORed, so with id 0, a null uuid and record "R1" with note 4, rows match
            // on the record-and-note pair; a null uuid or record id is bound as the text "null".
            int result = resolver.delete(TicketNotesTable.contentUri,
                "_id = ? OR uuid = ? OR (record_id = ? AND note_id = ?)",
                new String[] {String.valueOf(id), "" + uuid, "" + recordId, String.valueOf(noteId)});

            // No server request is queued when nothing was deleted locally.
            if (result > 0) {
                this.method = HttpMethod.DELETE;

                // The uuid path is preferred; the record/note path is used only when uuid is
                // empty, and with neither no request is queued although rows were removed.
                if (!TextUtils.isEmpty(uuid)) {
                    this.path = "ticketadditionalnote/uuid/" + uuid;
                    this.enqueue();
                } else if (!TextUtils.isEmpty(recordId) && noteId > 0) {
                    this.path = "ticketadditionalnote/" + recordId + "/" + noteId;
                    this.enqueue();
                }

                // Clearing every key leaves the object unable to reload or delete again until new
                // keys are set.
                this.id = 0;
                this.uuid = null;
                this.noteId = 0;
                this.recordId = null;
            }

            if (sync && result > 0) resolver.notifyChange(TicketNotesTable.contentUri, null);
        }
    }

    public void reload() {
        if (id > 0 || !TextUtils.isEmpty(uuid) || (noteId > 0 && !TextUtils.isEmpty(recordId))) {
            // Uses the same three-key match as delete(); only the first matching row is loaded.
            Cursor cursor = ResolverHolder.getResolver().query(TicketNotesTable.contentUri, null, "A._id = ? OR uuid = ? OR (record_id = ? AND A.note_id = ?)", new String[]{String.valueOf(id), "" + uuid, "" + recordId, String.valueOf(noteId)}, null);

            if (cursor.moveToFirst()) loadFromCursor(cursor);

            cursor.close();
        }
    }

    public void loadFromCursor(Cursor cursor) {
        this.noteId = cursor.getLong(cursor.getColumnIndex("note_id"));
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.recordId = cursor.getString(cursor.getColumnIndex("record_id"));
        this.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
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

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void save(boolean sync) {
        ContentValues values = new ContentValues();
        values.put("note_id", this.noteId);
        values.put("record_id", this.recordId);

        int result = 0;

        ContentResolver resolver = ResolverHolder.getResolver();

        // A UUID is generated once and then kept, so later saves and deletes address the same
        // uuid.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        values.put("uuid", uuid);

        if (id > 0)
            result = resolver.update(Uri.withAppendedPath(TicketNotesTable.contentUri, String.valueOf(id)), values, null, null);

        // An update that touched a row queues nothing; only the insert path sends a POST.
        if (result == 0) {
            // No updates, so insert this item
            Uri uri = resolver.insert(TicketNotesTable.contentUri, values);

            if (uri == null) return;

            // The new row id is taken from the last segment of the URI returned by insert.
            id = Long.parseLong(uri.getLastPathSegment());
            this.method = HttpMethod.POST;
            this.path = "ticketadditionalnote";
            this.enqueue();
        }

        if (sync) resolver.notifyChange(TicketNotesTable.contentUri, null);
    }

    @Override
    public JSONObject build() {
        JSONObject json = new JSONObject();

        try {
            // For DELETE the body is empty, since the target is carried in the path.
            if (method != HttpMethod.DELETE) {
                Date timestamp = new Date();
                // The timestamp is the time of building, not of saving, and is formatted with
                // BaseRequest.dateFormat.
                timestamp.setTime(System.currentTimeMillis());

                json.put("ticketAdditionalNoteId", this.noteId);
                // The body's ticketNumber is filled from recordId.
                json.put("ticketNumber", this.recordId);
                json.put("timestamp", BaseRequest.dateFormat.format(timestamp));
                json.put("uuid", this.uuid);
            }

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
