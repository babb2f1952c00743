/*
 * Stores the current inventory list from a server reply. Each object in "currentInventories" is
 * parsed by an InventoryResponse and turned into a ContentValues row keyed by column name. All
 * rows go to one bulkInsert on the CurrentInventories content URI. The status line passed to
 * accept(StatusLine) is only kept in a field.
 */
package com.dralerix.android.routewarrior.sync;

import android.content.ContentValues;

import com.dralerix.android.routewarrior.content.CurrentInventories;
import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

public class InventoryListResponse implements JsonConsumer, StatusLineConsumer {

    private StatusLine statusLine;

    @Override
    public void accept(JSONObject object) {
        // A missing key and an explicit JSON null both skip the import, since isNull is true for
        // each.
        if (!object.isNull("currentInventories")) {
            // optJSONArray gives null when the value is not an array, which is caught by the check
            // below.
            JSONArray inventoryArray = object.optJSONArray("currentInventories");
            if (null != inventoryArray) {
                // Sized to the array so that element i is written to row slot i.
                ContentValues[] values = new ContentValues[inventoryArray.length()];
                for (int i = 0; i < inventoryArray.length(); i++) {
                    JSONObject noteJson = inventoryArray.optJSONObject(i);
                    if (null != noteJson) {
                        // A new parser for each element, so a key absent from one item cannot keep
                        // a value read from the item before it.
                        InventoryResponse inventory = new InventoryResponse();
                        inventory.accept(noteJson);
                        ContentValues invValues = new ContentValues();
                        invValues.put("workorder_id", inventory.getWorkorderId());
                        invValues.put("external_id", inventory.getExternalId());
                        invValues.put("quantity", inventory.getQuantity());
                        invValues.put("container_id", inventory.getContainerId());
                        invValues.put("container_number", inventory.getContainerNumber());
                        invValues.put("container_size", inventory.getContainerSize());
                        invValues.put("container_type", inventory.getContainerType());
                        invValues.put("uom", inventory.getUom());
                        values[i] = invValues;
                    }
                }
                // perform a bulk insert into the provider
                if (values.length > 0) {
                    // numRows is the count that bulkInsert reports back, printed to standard
                    // output.
                    int numRows = ResolverHolder.getResolver().bulkInsert(
                            CurrentInventories.contentUri, values);
                    System.out.println(numRows);
                }
            }
        }
    }

    @Override
    public void accept(StatusLine object) {
        statusLine = object;
    }

}
