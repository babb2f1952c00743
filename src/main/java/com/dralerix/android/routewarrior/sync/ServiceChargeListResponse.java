/*
 * Stores service history charges from a server reply. Every object in
 * "servicehistoryservicecharges" is parsed by a ServiceChargeResponse. It is mapped to a
 * ContentValues row holding code, quantity, rate, record id, uuid, dsli id and the included flag.
 * All rows are inserted through one bulkInsert on the ServiceHistoryChargesTable URI. The status
 * line from accept(StatusLine) is kept in a field.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.ServiceHistoryChargesTable;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceChargeListResponse implements JsonConsumer, StatusLineConsumer {

    private StatusLine statusLine;

    @Override
    public void accept(JSONObject object) {
        // A missing key and an explicit JSON null both skip the import, as isNull is true for
        // either.
        if (!object.isNull("servicehistoryservicecharges")) {
            // optJSONArray returns null for a value that is not an array, stopping the import at
            // the next check.
            JSONArray chargeArray = object.optJSONArray("servicehistoryservicecharges");
            if (null != chargeArray) {
                // Row slot i belongs to array element i.
                ContentValues[] values = new ContentValues[chargeArray.length()];
                for (int i = 0; i < chargeArray.length(); i++) {
                    JSONObject chargeJson = chargeArray.optJSONObject(i);
                    if (null != chargeJson) {
                        // A new parser per charge, so unset keys do not inherit values from the
                        // previous charge.
                        ServiceChargeResponse charge = new ServiceChargeResponse();
                        charge.accept(chargeJson);
                        ContentValues noteValues = new ContentValues();
                        noteValues.put("code", charge.getChargeCode());
                        noteValues.put("quantity", charge.getQuantity());
                        noteValues.put("rate", charge.getRate());
                        // The charge's service history id fills "record_id", the same column name
                        // the note and activity rows in this package use to link to their record.
                        noteValues.put("record_id", charge.getServiceHistoryId());
                        noteValues.put("uuid", charge.getUuid());
                        noteValues.put("dsli_id", charge.getDsliId());
                        // This comes from isIncluded, which the parser sets to true only for the
                        // integer 1.
                        noteValues.put("included", charge.isIncluded());
                        values[i] = noteValues;
                    }
                }
                // perform a bulk insert into the provider
                if (values.length > 0) {
                    ResolverHolder.getResolver().bulkInsert(
                            ServiceHistoryChargesTable.contentUri, values);
                }
            }
        }
    }

    @Override
    public void accept(StatusLine object) {
        statusLine = object;
    }

}
