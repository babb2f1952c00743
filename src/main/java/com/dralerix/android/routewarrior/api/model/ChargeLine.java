/*
 * One charge row of a customer receipt, whose fields ReceiptRequest fills directly. toJson renders
 * rate, amount, cost and taxes as currency strings in the device's default locale, so a rate of
 * 12.5 becomes "$12.50" under a US locale, while the charge code and quantity stay as they are. If
 * a JSONException occurs it is printed and toJson returns null, and ReceiptRequest leaves such
 * lines out.
 */
package com.dralerix.android.routewarrior.api.model;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeLine {
    String chargeCode;
    double quantity;
    double rate;
    double taxes;
    double amount;
    double cost;


    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        NumberFormat format = DecimalFormat.getCurrencyInstance();
        try {
            json.put("chargeCode", chargeCode);
            json.put("quantity", quantity);
            json.put("rate", format.format(rate));
            json.put("amount", format.format(amount));
            json.put("cost", format.format(cost));
            json.put("taxes", format.format(taxes));
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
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

    public double getTaxes() {
        return taxes;
    }

    public double getAmount() {
        return amount;
    }
}
