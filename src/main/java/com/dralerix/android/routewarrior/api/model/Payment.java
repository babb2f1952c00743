/*
 * Holds one payment (method name and amount) that accept reads from JSON. ServiceHistory creates
 * one for each element of its payments array.
 */
package com.dralerix.android.routewarrior.api.model;

import android.text.TextUtils;

import com.dralerix.android.routewarrior.callback.JsonConsumer;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment implements JsonConsumer {

    private double amount;
    private String payMethodName;

    @Override
    public void accept(JSONObject json) {
        try {
            if (!TextUtils.isEmpty(json.optString("payMethodName")))
                payMethodName = json.getString("payMethodName");
            // A missing or non-numeric amount, or one of -1 or less, leaves amount at 0.0 on a new
            // object.
            if (json.optDouble("amount", -1) > -1)
                amount = json.getDouble("amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public double getAmount() {
        return amount;
    }

    public String getPayMethodName() {
        return payMethodName;
    }
}
