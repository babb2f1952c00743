/*
 * Holds one charge line (code, quantity, rate, amount and cost) that accept fills from a JSON
 * object. The getters only return what accept stored.
 */
package com.dralerix.android.routewarrior.api.model;

import android.text.TextUtils;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

import org.json.JSONException;
import org.json.JSONObject;

public class Charge implements JsonConsumer {

    private String chargeCode;
    private double quantity;
    private double rate;
    private double amount;
    private double cost;

    @Override
    public void accept(JSONObject json) {
        try {
            // An absent key gives an empty string, so chargeCode is then left null rather than set
            // to "".
            if (!TextUtils.isEmpty(json.optString("chargeCode")))
                chargeCode = json.getString("chargeCode");
            // optDouble turns a numeric string into a number and returns -1 when the key is
            // missing or not numeric. So -1 or less leaves the field at 0.0 on a new object, while
            // -0.5 passes the check and is stored.
            if (json.optDouble("quantity",-1) > -1)
                quantity = json.getDouble("quantity");
            if (json.optDouble("rate",-1) > -1)
                rate = json.getDouble("rate");
            if (json.optDouble("amount",-1) > -1)
                amount = json.getDouble("amount");
            if (json.optDouble("cost",-1) > -1)
                cost = json.getDouble("cost");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getChargeCode() {
        return chargeCode;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getRate() {
        return rate;
    }

    public double getAmount() {
        return amount;
    }
}
