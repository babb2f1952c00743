/*
 * One container row of a customer receipt, filled directly by ReceiptRequest. Unlike ChargeLine,
 * toJson keeps volume and total as plain numbers.
 */
package com.dralerix.android.routewarrior.api.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ContainerLine {
    int quantity;
    double volume;
    /**
     * ReceiptRequest sets this to quantity times volume.
     */
    double total;
    String uom;
    String type;
    String chargeCode;
    String glDebit;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("quantity", quantity);
            json.put("volume", volume);
            json.put("total", total);
            json.put("glDebit", glDebit);
            json.put("uom", uom);
            json.put("type", type);
            json.put("chargeCode", chargeCode);
        }
        catch (JSONException ex) {
            // On failure, null is returned with no trace printed, and ReceiptRequest skips that
            // line.
            json = null;
        }
        return json;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getVolume() {
        return volume;
    }

    public double getTotal() {
        return total;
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
}
