package com.dralerix.android.routewarrior.api.model;

import android.net.Uri;

import org.json.JSONObject;

public class ReceiptRequest2 extends BaseRequest {

    private String transactionId;
    private String email;

    public ReceiptRequest2(String transactionId, String email) {
        this.transactionId = transactionId;
        this.email = email;
        // Both values go into the query string URL-encoded, with '@' kept. The body built below is
        // always empty.
        this.path = "ccpayment/receipt?email=" + Uri.encode(email, "@") +"&tx=" + Uri.encode(transactionId);
    }

    @Override
    public JSONObject build() {
        return new JSONObject();
    }


}
