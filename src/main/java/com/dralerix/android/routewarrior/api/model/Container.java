/*
 * Parses one container entry (count, volume, unit, type, charge code, total and debit code) from
 * JSON. ServiceHistory and ServiceSummary create one Container for each array element and call
 * accept on it once.
 */
package com.dralerix.android.routewarrior.api.model;

import android.text.TextUtils;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

import org.json.JSONException;
import org.json.JSONObject;

public class Container implements JsonConsumer {

    private int quantity;
    private double volume;
    private String uom;
    private String type;
    private String chargeCode;

    private double total;
    private String glDebit;

    public int getQuantity() {
        return quantity;
    }

    public double getVolume() {
        return volume;
    }

    public String getUom() {
        return uom;
    }

    public String getType() {
        return type;
    }

    public String getChargeCode() {
        return chargeCode;
    }

    @Override
    public void accept(JSONObject json) {
        try {
            // optInt and getInt cut off the fraction, so 2.9 becomes quantity 2. A missing,
            // non-numeric or negative count leaves quantity at 0.
            if (json.optInt("quantity", -1) > -1)
                this.quantity = json.getInt("quantity");
            if (json.optDouble("volume", -1) > -1)
                this.volume = json.getDouble("volume");
            if (json.optDouble("total", -1) > -1)
                this.total = json.getDouble("total");
            // Each string is copied only when non-empty, so a missing or empty value leaves the
            // field null instead of "".
            if (!TextUtils.isEmpty(json.optString("glDebit")))
                this.glDebit = json.getString("glDebit");
            if (!TextUtils.isEmpty(json.optString("uom")))
                this.uom = json.getString("uom");
            if (!TextUtils.isEmpty(json.optString("type")))
                this.type = json.getString("type");
            if (!TextUtils.isEmpty(json.optString("chargeCode")))
                this.chargeCode = json.getString("chargeCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
