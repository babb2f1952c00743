/*
 * Reads one additional-note link into an AdditionalNote. The note id comes from
 * "serviceadditionalnoteId", or -1 if not numeric. The service history id becomes the record id,
 * and the uuid is set through setUuid. Each value is read only when its key is present and not
 * JSON null.
 */
package com.dralerix.android.routewarrior.sync;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.AdditionalNote;

import org.json.JSONObject;

public class ServiceNoteResponse extends AdditionalNote implements JsonConsumer {

    @Override
    public void accept(JSONObject object) {
        if (!object.isNull("serviceadditionalnoteId")) {
            this.noteId = object.optInt("serviceadditionalnoteId", -1);
        }
        if (!object.isNull("servicehistoryId")) {
            this.recordId = object.optString("servicehistoryId").trim();
        }
        if (!object.isNull("uuid")) {
            this.setUuid(object.optString("uuid").trim());
        }
    }

}
