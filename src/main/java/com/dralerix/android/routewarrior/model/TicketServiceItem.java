/*
 * Stores how many units of a service code apply to a ticket in the service-item table and prepares
 * the matching server request on the mrfm path. load() finds a row by local id, or by ticket
 * number and service code. save() updates or inserts when units are positive and deletes
 * otherwise, choosing POST, PUT or DELETE, and enqueues only when asked. build() sends the service
 * code, units and ticket number for every method but DELETE.
 */
package com.dralerix.android.routewarrior.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.api.model.BaseRequest;
import com.dralerix.android.routewarrior.api.model.HttpMethod;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.TicketMrfmTable;

public class TicketServiceItem extends BaseRequest {
    /**
     * -1 marks an item not yet stored; load() and save() test for id > 0.
     */
    private long id = -1;
    private String code;
    private String name;
    protected Integer units;
    protected String ticketNumber;
    protected Long serviceCode;

    public TicketServiceItem() {
        this.path = "mrfm";
    }

    public void load() {
        // A stored id takes precedence; the ticket-and-code lookup runs only when id is 0 or less
        // and both of those keys are set.
        if (id > 0) {
            Cursor cursor = ResolverHolder.getResolver().query(TicketMrfmTable.contentUri, null, "A._id = ? ", new String[]{String.valueOf(id)}, null);

            if (cursor != null) {
                if (cursor.moveToFirst())
                    loadFromCursor(cursor);

                cursor.close();
            }
        } else if (serviceCode != null && serviceCode > 0 && !TextUtils.isEmpty(ticketNumber)) {
            Cursor cursor = ResolverHolder.getResolver().query(TicketMrfmTable.contentUri, null, "ticket_number = ? AND A.service_code = ? ", new String[]{ticketNumber, String.valueOf(serviceCode)}, null);

            if (cursor != null) {
                if (cursor.moveToFirst())
                    loadFromCursor(cursor);

                cursor.close();
            }
        }
    }

    public void loadFromCursor(Cursor cursor) {
        code = cursor.getString(cursor.getColumnIndex("code"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        units = cursor.getInt(cursor.getColumnIndex("units"));
        ticketNumber = cursor.getString(cursor.getColumnIndex("ticket_number"));
        serviceCode = cursor.getLong(cursor.getColumnIndex("service_code"));
    }

    public Integer getUnits() {
        return units;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public Long getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(Long serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setUnits(Integer units) {
        this.units = units;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    /**
     * notify controls the table change notification and immediate whether the chosen request is
     * queued; with immediate false the method and path are still set.
     */
    public void save(boolean notify, boolean immediate) {
        int result = 0;

        ContentResolver resolver = ResolverHolder.getResolver();

        // Null, zero or negative units remove the item instead of saving it, so setUnits(0)
        // followed by save() deletes the row.
        if (units != null && units > 0) {
            ContentValues values = new ContentValues();
            values.put("service_code", serviceCode);
            values.put("units", units);
            values.put("ticket_number", ticketNumber);

            if (id > 0) {
                result = resolver.update(Uri.withAppendedPath(TicketMrfmTable.contentUri, String.valueOf(id)), values, null, null);
            }

            // Also reached when a stored id no longer matches a row, in which case a new row and a
            // POST take its place.
            if (result == 0) {
                // No updates, so insert this item
                Uri uri = resolver.insert(TicketMrfmTable.contentUri, values);

                // A failed insert returns before the enqueue and the notification.
                if (uri == null) return;

                id = Long.parseLong(uri.getLastPathSegment());
                this.method = HttpMethod.POST;
                this.path = "mrfm";
            } else {
                this.method = HttpMethod.PUT;
                this.path = "mrfm";
            }
        } else {
            // Deletion is by local id, and with id -1 no row matches, while the DELETE request
            // still names the ticket and code in its query string, e.g.
            // mrfm?ticket_no=T9&svc_code=42.
            resolver.delete(TicketMrfmTable.contentUri, "_id = ?", new String[]{String.valueOf(id)});
            this.path = "mrfm?ticket_no=" + ticketNumber + "&svc_code=" + serviceCode;
            this.method = HttpMethod.DELETE;
        }

        if (immediate) this.enqueue();
        if (notify) resolver.notifyChange(TicketMrfmTable.contentUri, null);
    }

    @Override
    public JSONObject build() {
        JSONObject json = new JSONObject();

        try {

            // Methods are compared by ordinal; DELETE gets an empty body because its keys are in
            // the query string.
            if (method.ordinal() != HttpMethod.DELETE.ordinal()) {
                json.put("serviceCode", this.serviceCode);
                json.put("units", this.units);
                json.put("ticketNumber", this.ticketNumber);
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
