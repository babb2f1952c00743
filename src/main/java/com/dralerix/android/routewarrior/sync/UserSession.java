/*
 * Fills session state from a JSON object by mapping server keys onto SessionState fields. Each key
 * is skipped when missing or null, so earlier values survive a partial payload. "compatible"
 * becomes routeOptimizationEnabled and "sessionttlhours" sets duration. The EULA timestamp is
 * parsed with the shared pattern into epoch milliseconds in the device's default time zone.
 */
package com.dralerix.android.routewarrior.sync;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.storage.SessionState;

class UserSession extends SessionState implements JsonConsumer {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    public void accept(JSONObject json) {
        if (!json.isNull("appserverUrl")) {
            appServerUrl = json.optString("appserverUrl").trim();
        }
        if (!json.isNull("compatible")) {
            routeOptimizationEnabled = json.optInt("compatible", 0) == 1;
        }
        if (!json.isNull("dbId")) {
            databaseId = json.optLong("dbId", -1);
        }
        if (!json.isNull("dbName")) {
            databaseName = json.optString("dbName").trim();
        }
        if (!json.isNull("version")) {
            databaseVersion = json.optString("version").trim();
        }
        if (!json.isNull("sessionttlhours")) {
            duration = json.optInt("sessionttlhours");
        }
        if (!json.isNull("env")) {
            environment = json.optString("env").trim();
        }
        if (!json.isNull("id")) {
            sessionId = json.optString("id").trim();
        }
        if (!json.isNull("userLocationIntervalMins")) {
            // A present but non-numeric interval falls back to 5.
            updateInterval = json.optInt("userLocationIntervalMins", 5);
        }
        if (!json.isNull("role")) {
            role = json.optLong("role", 0);
        }
        if (!json.isNull("usrId")) {
            userId = json.optLong("usrId", -1);
        }
        if ( !json.isNull("firstname")) {
        	// Unlike the other text fields, names are not trimmed, so surrounding spaces are kept.
        	firstname = json.optString("firstname", "");
        }
        if ( !json.isNull("lastname") ) {
        	lastname = json.optString("lastname", "");
        }
        if (!json.isNull("eulaAcceptedTimestamp")) {
            String text = json.optString("eulaAcceptedTimestamp");
            if (!TextUtils.isEmpty(text)) {
                try {
                    // Goes through the setter rather than a field; a ParseException is only logged
                    // and the setter is not called, leaving the timestamp unchanged.
                    setEulaAcceptedTimestamp(dateFormat.parse(text).getTime() );
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
