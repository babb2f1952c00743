/*
 * Local charge line of a service history record that also acts as the request syncing it.
 * fromCursor loads a row, setters adjust it, and save writes code, amounts, flags and parent ids
 * back, always writing a uuid, then queues a POST for a new row or a PUT for an updated one. build
 * turns the fields into the JSON body, with quantity and rate sent as formatted strings.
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
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.ServiceHistoryChargesTable;

public class ServiceHistoryCharge extends BaseRequest {

    protected String chargeCode;
    protected String uuid;
    protected String description;
    protected double quantity;
    protected double rate;
    protected double taxes;
    protected boolean included;
    protected long dsliId;
    protected String serviceHistoryId;
    private long id;

    public ServiceHistoryCharge() {
    }

    /**
     * The description comes from the name column, which save never writes, and included is true
     * only when the stored value is exactly 1.
     */
    public void fromCursor(Cursor cursor) {
        chargeCode = cursor.getString(cursor.getColumnIndex("code"));
        uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        dsliId = cursor.getLong(cursor.getColumnIndex("dsli_id"));
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        included = cursor.getInt(cursor.getColumnIndex("included")) == 1;
        description = cursor.getString(cursor.getColumnIndex("name"));
        quantity = cursor.getDouble(cursor.getColumnIndex("quantity"));
        rate = cursor.getDouble(cursor.getColumnIndex("rate"));
        serviceHistoryId = cursor.getString(cursor.getColumnIndex("record_id"));
        taxes = cursor.getDouble(cursor.getColumnIndex("taxes"));
    }

    public String getChargeCode() {
        return chargeCode;
    }

    public String getUuid() {
        return uuid;
    }

    public long getDsliId() {
        return dsliId;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getRate() {
        return rate;
    }

    public String getServiceHistoryId() {
        return serviceHistoryId;
    }

    public boolean isIncluded() {
        return included;
    }

    public double getTaxes() {
        return taxes;
    }

    public void setChargeCode(String chargeCode) {
        this.chargeCode = chargeCode;
    }

    public void setDsliId(long dsliId) {
        this.dsliId = dsliId;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setServiceHistoryId(String serviceHistoryId) {
        this.serviceHistoryId = serviceHistoryId;
    }

    public void setTaxes(double taxes) {
        this.taxes = taxes;
    }

    public void save(boolean notifyObservers) {
        ContentValues cv = new ContentValues();
        cv.put("code", chargeCode);
        cv.put("quantity", quantity);
        cv.put("rate", rate);
        cv.put("record_id", serviceHistoryId);
        cv.put("dsli_id", dsliId);
        // ContentValues stores the boolean, which fromCursor reads back through getInt and a
        // comparison with 1.
        cv.put("included", included);
        cv.put("taxes", taxes);

        ContentResolver resolver = ResolverHolder.getResolver();

        // uuid is generated when empty and written on every save, so updates resend the same value
        // and an insert after a vanished row keeps it.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        cv.put("uuid", uuid);

        // Only a positive id tries an update; zero changed rows falls through to insert.
        int i = id > 0 ? resolver.update(Uri.withAppendedPath(ServiceHistoryChargesTable.contentUri, String.valueOf(id)), cv, null, null) : 0;

        if (i == 0) {
            Uri uri = resolver.insert(ServiceHistoryChargesTable.contentUri, cv);
            // A null insert result returns before enqueue and notification, leaving method and
            // path as they were.
            if (uri == null) {
                return;
            }
            // Storing the new row id makes the next save take the update path with a PUT to
            // servicehistoryservicecharge/uuid/<uuid>.
            id = Long.parseLong(uri.getLastPathSegment());
            this.method = HttpMethod.POST;
            this.path = "servicehistoryservicecharge";
        } else {
            this.method = HttpMethod.PUT;
            this.path = "servicehistoryservicecharge/uuid/" + uuid;
        }

        // enqueue runs only after a successful write.
        enqueue();

        if (notifyObservers) {
            resolver.notifyChange(ServiceHistoryChargesTable.contentUri, null);
        }
    }

    @Override
    public JSONObject build() {
        try {
            JSONObject json = new JSONObject();
            // For DELETE, which save never sets, the body is an empty object.
            if (this.method != HttpMethod.DELETE) {
                json.put("chargecodeId", this.chargeCode);
                json.put("dsliId", this.dsliId);
                json.put("uuid", this.uuid);
                // included is sent as 1 or 0, matching how fromCursor decodes it.
                json.put("included", this.included ? 1 : 0);
                // Formatted with the default locale: quantity 2.25 becomes "2.3" and rate 12.5
                // becomes "12.50", sent as strings while taxes stays a number.
                json.put("quantity", String.format("%.1f", this.quantity));
                json.put("rate", String.format("%.2f", this.rate));
                json.put("servicehistoryId", this.serviceHistoryId);
                json.put("taxes", this.taxes);
            }
            return json;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
