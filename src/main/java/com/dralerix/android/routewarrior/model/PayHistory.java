/*
 * Local pay record that also serves as the request syncing it to the server. fromCursor fills it
 * from a pay history row, the setters change it, and save writes the row back, generating a pay_id
 * on first save, then selects POST or PUT before queuing the request whose JSON body build
 * produces. The local row id set in save decides between insert and update on every later save.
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
import com.dralerix.android.routewarrior.content.PayHistoryTable;
import com.dralerix.android.routewarrior.content.ResolverHolder;

public class PayHistory extends BaseRequest {
    protected String payId;
    protected long payMethodId;
    protected int checkNumber;
    private String name;
    protected long date;
    protected double quantity;
    protected double rate;
    protected long siteId;
    private long id;
    protected String workflow;
    protected long workorderId;
    protected Integer creditCardPaymentAuditRecordId;

    public PayHistory() {
    }

    /**
     * Copies the positioned row; name is read here but never written by save, and
     * creditCardPaymentAuditRecordId is not read at all.
     */
    public void fromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        date = cursor.getLong(cursor.getColumnIndex("date"));
        payId = cursor.getString(cursor.getColumnIndex("pay_id"));
        payMethodId = cursor.getLong(cursor.getColumnIndex("pay_method_id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        quantity = cursor.getDouble(cursor.getColumnIndex("quantity"));
        rate = cursor.getDouble(cursor.getColumnIndex("rate"));
        siteId = cursor.getLong(cursor.getColumnIndex("site_id"));
        checkNumber = cursor.getInt(cursor.getColumnIndex("check_number"));
        workflow = cursor.getString(cursor.getColumnIndex("work_flow"));
        workorderId = cursor.getLong(cursor.getColumnIndex("workorderId"));
    }

    /**
     * Computed, not stored: quantity 3 at rate 12.5 gives 37.5.
     */
    public double getAmount() {
        return rate * quantity;
    }

    public int getCheckNumber() {
        return checkNumber;
    }

    public long getDate() {
        return date;
    }

    public String getPayId() {
        return payId;
    }

    public long getPayMethodId() {
        return payMethodId;
    }

    public String getName() {
        return name;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getRate() {
        return rate;
    }

    public long getSiteId() {
        return siteId;
    }

    public String getWorkflow() {
        return workflow;
    }

    public long getWorkorderId() {
        return workorderId;
    }

    public void setCheckNumber(int checkNumber) {
        this.checkNumber = checkNumber;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setPayMethodId(long payMethodId) {
        this.payMethodId = payMethodId;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }

    public void setWorkorderId(long workorderId) {
        this.workorderId = workorderId;
    }

    /**
     * Neither save nor fromCursor maps this value, so build sends it only from this object's
     * memory.
     */
    public void setCreditCardPaymentAuditRecordId(Integer creditCardPaymentAuditRecordId) {
        this.creditCardPaymentAuditRecordId = creditCardPaymentAuditRecordId;
    }


    public void save(boolean notifyObservers) {
        ContentValues cv = new ContentValues();

        cv.put("date", date);
        cv.put("pay_method_id", payMethodId);
        cv.put("quantity", quantity);
        cv.put("rate", rate);
        cv.put("site_id", siteId);
        cv.put("work_flow", workflow);
        cv.put("check_number", checkNumber);
        cv.put("workorderId", workorderId);

        ContentResolver resolver = ResolverHolder.getResolver();

        // pay_id is added to the row only when newly generated, so an existing payId is never
        // rewritten by an update.
        if (TextUtils.isEmpty(payId)) {
            payId = UUID.randomUUID().toString();
            cv.put("pay_id", payId);
        }

        // Update by a positive row id; if no row changed, the record is inserted instead.
        int i = id > 0 ? resolver.update(Uri.withAppendedPath(PayHistoryTable.contentUri, String.valueOf(id)), cv, null, null) : 0;

        if (i == 0) {
            Uri uri = resolver.insert(PayHistoryTable.contentUri, cv);
            if (uri != null) {
                // The returned URI's last segment becomes the row id, so the following save takes
                // the update path and a PUT to payhistory/uuid/<payId>.
                id = Long.parseLong(uri.getLastPathSegment());
                this.method = HttpMethod.POST;
                this.path = "payhistory";
            } else {
                // Without a new row nothing is queued and observers are not told.
                return;
            }
        } else {
            this.method = HttpMethod.PUT;
            this.path = "payhistory/uuid/" + payId;
        }

        // enqueue, inherited from BaseRequest, is reached only after method and path have been set
        // for this save.
        enqueue();

        // With false, observers of the pay history URI get no change notice from this save.
        if (notifyObservers) {
            resolver.notifyChange(PayHistoryTable.contentUri, null);
        }
    }

    /**
     * Builds the request body from the in-memory fields, not from the database row.
     */
    @Override
    public JSONObject build() {
        try {
            JSONObject json = new JSONObject();
            // A date of 0 or less leaves the key out; otherwise the millisecond value is formatted
            // with the shared BaseRequest.dateFormat.
            if (this.date > 0) {
                Date date1 = new Date(this.date);
                json.put("date", BaseRequest.dateFormat.format(date1));
            }
            json.put("uuid", this.payId);
            json.put("paymethodId", this.payMethodId);
            json.put("quantity", this.quantity);
            json.put("rate", rate);
            json.put("siteId", siteId);
            json.put("workflow", workflow);
            json.put("checknumber", checkNumber);
            json.put("workorderId", workorderId);
            // Only a non-null audit id adds this key; otherwise the body has no such field.
            if (creditCardPaymentAuditRecordId != null) {
                json.put("creditCardPaymentAuditRecordId", creditCardPaymentAuditRecordId);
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
