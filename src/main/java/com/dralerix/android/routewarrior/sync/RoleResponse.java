/*
 * Parses a role entry into the inherited id and label, reading the label from "name"; each is left
 * untouched when its key is missing or JSON null.
 */
package com.dralerix.android.routewarrior.sync;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.IdRef;

import org.json.JSONObject;

class RoleResponse extends IdRef implements JsonConsumer {

    @Override
    public void accept(JSONObject object) {
        if (!object.isNull("id")) {
            id = object.optLong("id", -1);
        }
        if (!object.isNull("name")) {
            label = object.optString("name");
        }
    }

}
