/*
 * Collects name-value pairs in an untyped list and encodes them as one UTF-8 form string, so pairs
 * a=1 and b=2 become a=1&b=2.
 */
package com.dralerix.android.routewarrior.api.http;

import java.util.ArrayList;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class FormParams extends ArrayList {

    private static final long serialVersionUID = 187803247327231569L;

    /**
     * Duplicate keys are kept as separate pairs, in insertion order.
     */
    public boolean addPair(String key, String value) {
        return add(new BasicNameValuePair(key, value));
    }

    public String encode() {
        return URLEncodedUtils.format(this, "UTF-8");
    }

}
