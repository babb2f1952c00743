/*
 * Maps a ticket row between the ticket content provider and a request object that can be queued
 * for the server. load() finds the row by local id or by ticket number and fills the fields
 * through loadFromCursor(). save() writes the number, work order, creation date and status back,
 * inserting when no row was updated. For an update made while the immediate flag is set, save()
 * also queues a PUT whose body build() makes from the status. hasUnits() checks the service-item
 * table for any row on this ticket with positive units.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.TicketMrfmTable;
import com.dralerix.android.routewarrior.ticket.db.TicketTable;

public class Ticket extends BaseRequest implements Serializable {
    protected long id;
    protected long creationDate;
    protected int status;
    protected int woNumber;
    protected String siteContact;
    protected String siteEmail;
    protected String siteMobile;
    protected Integer siteId;
    protected String siteAddress;
    protected String siteCity;
    protected String siteState;
    protected String sitePhone;
    protected Integer siteStatus;
    protected String truckId;
    protected String ticketNumber;
    protected String note;

    public long getId() {
        return id;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public int getWoNumber() {
        return woNumber;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public int getStatus() {
        return status;
    }

    public String getTruckId() {
        return truckId;
    }

    public String getNote() {
        return note;
    }

    public Integer getSiteId() {
        return siteId;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public String getSiteCity() {
        return siteCity;
    }

    public String getSiteState() {
        return siteState;
    }

    public String getSiteEmail() {
        return siteEmail;
    }

    public String getSiteContact() {
        return siteContact;
    }

    public String getSitePhone() {
        return sitePhone;
    }

    public String getSiteMobile() {
        return siteMobile;
    }

    public Integer getSiteStatus() {
        return siteStatus;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Same as setImmediate: true makes the next updating save() queue a PUT.
     */
    public void setModified(boolean modified) {
        setImmediate(modified);
    }

    public void load() {
        // A lookup needs either a positive id or a non-empty ticket number; otherwise nothing is
        // queried and the fields keep their current values.
        if (id > 0 || !TextUtils.isEmpty(ticketNumber)) {
            // The two keys are ORed, so a ticket with id 0 and number "A1" still matches by
            // number; a null number is bound as the text "null" through the string concatenation.
            Cursor cursor = ResolverHolder.getResolver().query(TicketTable.CONTENT_URI, null, "_id = ? OR ticket_number = ?", new String[]{String.valueOf(id), "" + ticketNumber}, null);

            // Only the first matching row is read; with no match the object keeps its prior
            // values.
            if (cursor.moveToFirst()) {
                loadFromCursor(cursor);
            }

            cursor.close();
        }
    }

    public void loadFromCursor(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.ticketNumber = cursor.getString(cursor.getColumnIndex("ticket_number"));
        this.woNumber = cursor.getInt(cursor.getColumnIndex("wo_number"));
        this.creationDate = (cursor.getLong(cursor.getColumnIndex("creation_date")));
        this.note = cursor.getString(cursor.getColumnIndex("note"));
        this.truckId = cursor.getString(cursor.getColumnIndex("truck_id"));
        this.status = (cursor.getInt(cursor.getColumnIndex("status")));
        this.siteId = cursor.getInt(cursor.getColumnIndex("site_id"));
        this.siteAddress = cursor.getString(cursor.getColumnIndex("site_address"));
        this.siteCity = cursor.getString(cursor.getColumnIndex("site_city"));
        this.siteState = cursor.getString(cursor.getColumnIndex("site_state"));
        this.siteEmail = cursor.getString(cursor.getColumnIndex("site_zip"));
        this.siteMobile = cursor.getString(cursor.getColumnIndex("site_mobile"));
        this.sitePhone = cursor.getString(cursor.getColumnIndex("site_phone"));
        this.siteContact = cursor.getString(cursor.getColumnIndex("site_contact"));
        this.siteStatus = cursor.getInt(cursor.getColumnIndex("site_status"));
    }

    public void save(boolean sync) {
        // Only these four columns are written, so site, truck and note fields loaded from the
        // table are never saved back here.
        ContentValues values = new ContentValues();
        values.put("ticket_number", this.ticketNumber);
        values.put("wo_number", this.woNumber);
        values.put("creation_date", this.creationDate);
        values.put("status", this.status);

        ContentResolver resolver = ResolverHolder.getResolver();

        int result = 0;

        // An id of 0 or less means the row was never stored, so the update is skipped and result
        // stays 0, which forces the insert below.
        if (id > 0) {
            result = resolver.update(Uri.withAppendedPath(TicketTable.CONTENT_URI, String.valueOf(id)), values, null, null);
        }

        // Also reached when an update touched no rows, for example id 12 after that row was
        // deleted; the new row's id then replaces 12.
        if (result == 0) {
            Uri uri = resolver.insert(TicketTable.CONTENT_URI, values);

            // A failed insert leaves id unchanged and skips the change notification.
            if (uri == null) return;

            // The returned URI ends in the new row id, so a URI ending in 57 sets id to 57.
            this.id = Long.parseLong(uri.getLastPathSegment());
        } else if (result == 1 && immediate) {
            this.method = HttpMethod.PUT;
            this.path = "tickets/" + ticketNumber;
            this.enqueue();
            // Clearing the flag after enqueue means later saves update locally only, until
            // setModified(true) is called again.
            this.immediate = false;
        }

        // Observers of the ticket table are told of the change only when sync is true.
        if (sync) resolver.notifyChange(TicketTable.CONTENT_URI, null);
    }

    @Override
    public JSONObject build() {
        JSONObject json = new JSONObject();

        try {
            // DELETE requests get an empty body; any other method carries only the status.
            if (method != HttpMethod.DELETE) {
                json.put("status", status);
            }

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }

        return json;
    }

    public boolean hasUnits() {
        // Selects service-item rows for this ticket whose units exceed 0; the 0 is passed as a
        // string selection argument.
        Cursor cursor = ResolverHolder.getResolver().query(TicketMrfmTable.contentUri, new String[]{"_id"}, "ticket_number = ? AND units > ?", new String[]{ticketNumber, "0"}, null);

        // A null cursor counts as having no units.
        boolean has = cursor != null && cursor.getCount() > 0;

        if (cursor != null) cursor.close();

        return has;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
