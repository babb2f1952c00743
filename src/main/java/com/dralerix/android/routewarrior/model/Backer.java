/*
 * Holds one backer form entry that is stored locally through the content resolver and also sent as
 * a request whose body comes from build(). setName, setTitle and setSiteId raise the inherited
 * immediate flag only on a real change. save writes the row, picks POST for a new row or PUT for
 * an existing one, and enqueues only while that flag is set. reload and loadFromCursor refill
 * every field from the stored row, including rowId, which decides insert versus update on the next
 * save.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import lombok.SneakyThrows;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonSupplier;
import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.BackerFormHistoryTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;

public class Backer extends BaseRequest implements JsonSupplier {

    /**
     * Starts empty rather than null, so reload's empty check treats it as unknown and build sends
     * an empty string.
     */
    protected String uuid = "";
    protected long workorderId;
    protected String name;
    protected String title;
    protected long siteId;
    protected String signatureUrl;
    protected Long creationTime;

    /**
     * Local table id; zero until an insert succeeds or a row is loaded, and save uses it to choose
     * update or insert.
     */
    private long rowId;

    public Backer() {
        super();
        method = HttpMethod.POST;
        path = "backer";
    }

    public long getRowId() {
        return rowId;
    }
    public String getUuid() {
        return uuid;
    }
    public long getWorkorderId() {
        return workorderId;
    }
    public String getName() {
        return name;
    }
    public String getTitle() {
        return title;
    }
    public long getSiteId() {
        return siteId;
    }
    public String getSignatureUrl() {
        return signatureUrl;
    }
    public Long getCreationTime() {
        return creationTime;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public void setWorkorderId(long workorderId) {
        this.workorderId = workorderId;
    }
    /**
     * Marks a change only when old and new names differ ignoring case, so "bob" to "Bob" is
     * dropped and the old spelling kept. "Bob" to null counts as a change through the second
     * clause, while null to "" does not, since both are empty.
     */
    public void setName(String name) {
        if (!TextUtils.isEmpty(name) && !name.equalsIgnoreCase(this.name)
                || (!TextUtils.isEmpty(this.name) && !this.name.equalsIgnoreCase(name))) {
            this.name = name;
            immediate = true;
        }
    }
    /**
     * Same rule as setName: case-only edits are dropped and only a real change sets immediate.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && !title.equalsIgnoreCase(this.title)
                || (!TextUtils.isEmpty(this.title) && !this.title.equalsIgnoreCase(title))) {
            this.title = title;
            immediate = true;
        }
    }
    public void setSiteId(long siteId) {
        if (siteId != this.siteId) {
            this.siteId = siteId;
            immediate = true;
        }
    }
    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }
    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }
    /**
     * A cleared signature drops the stored signature URL, so it is not shown again; a new
     * signature gets its URL from its upload.
     */
    public void setSignatureCleared(boolean signatureCleared) {
        if (signatureCleared) {
            signatureUrl = null;
        }
    }

    @Override
    @SneakyThrows
    public JSONObject build() {
        JSONObject jo = new JSONObject();
        jo.put("uuid", uuid);
        jo.put("siteId", siteId);
        jo.put("workorderId", workorderId);
        jo.put("name", name);
        jo.put("title", title);
        jo.put("timestamp", creationTime);
        return jo;
    }

    /**
     * Matches on the row id when known, else on the uuid; otherwise on any of four ids with OR,
     * taking the first row. A zero id binds "0".
     */
    public void reload() {
        if (rowId <= 0 && TextUtils.isEmpty(uuid) &&
                siteId <= 0 && workorderId <= 0)
            return;
        String selection = "_id = ? OR uuid = ? OR site_id = ? OR workorder_id = ?";
        String[] args = new String[] { String.valueOf(rowId), uuid, String.valueOf(siteId), String.valueOf(workorderId) };
        // rowId wins over uuid: rowId 0 with uuid "a1" gives selection "uuid = ?" and args {"a1"},
        // and the wider OR query is used only when both are missing.
        if (rowId > 0) {
            selection = "_id = ?";
            args = new String[] { String.valueOf(rowId) };
        } else if (!TextUtils.isEmpty(uuid)) {
            selection = "uuid = ?";
            args = new String[] { uuid };
        }
        Cursor c = ResolverHolder.getResolver().query(
                BackerFormHistoryTable.contentUri,
                null,
                selection,
                args,
                null);
        if (c.moveToFirst()) {
            loadFromCursor(c);
        }
        c.close();
    }

    public void loadFromCursor(Cursor c) {
        // Every field is overwritten, rowId included, so a following save updates this row. The
        // cursor must already sit on a row, and closing it is left to the caller.
        rowId = c.getLong(c.getColumnIndex("_id"));
        uuid = c.getString(c.getColumnIndex("uuid"));
        name = c.getString(c.getColumnIndex("name"));
        title = c.getString(c.getColumnIndex("title"));
        siteId = c.getLong(c.getColumnIndex("site_id"));
        workorderId = c.getLong(c.getColumnIndex("workorder_id"));
        signatureUrl = c.getString(c.getColumnIndex("signature_url"));
        creationTime = c.getLong(c.getColumnIndex("creation_time"));
    }

    /**
     * An existing row is updated by its row id, and the request becomes a PUT to backer/uuid.
     * A new row is inserted and sent as a POST.
     */
    public void save(boolean notify) {
        ContentValues cv = new ContentValues();
        ContentResolver cr = ResolverHolder.getResolver();
        int count = 0;
        cv.put("workorder_id", workorderId);
        cv.put("uuid", uuid);
        cv.put("name", name);
        cv.put("title", title);
        cv.put("site_id", siteId);
        cv.put("signature_url", signatureUrl);
        cv.put("creation_time", creationTime);
        // Method and path are set before the write so a later enqueue sends the matching verb:
        // rowId 42 with uuid "a1" gives PUT backer/a1.
        if (rowId > 0) {
            method = HttpMethod.PUT;
            path = "backer/" + uuid;
            // If no row has this id, count stays 0, nothing is enqueued and no insert is tried.
            count = cr.update(
                    BackerFormHistoryTable.contentUri,
                    cv,
                    "_id = ?",
                    new String[] { String.valueOf(rowId) });
        } else {
            method = HttpMethod.POST;
            path = "backer";
            Uri ret = cr.insert(BackerFormHistoryTable.contentUri, cv);
            if (ret != null) {
                // The new id is the last path segment of the returned Uri; a null return leaves
                // both rowId and count at 0.
                rowId = Long.parseLong(ret.getLastPathSegment());
                count = 1;
            }
        }
        // only send to the server when a tracked field changed
        if (count > 0 && immediate) {
            enqueue();
            // Cleared only after a successful write and enqueue, so a failed write keeps the
            // change pending for the next save.
            immediate = false;
        }
    }


}
