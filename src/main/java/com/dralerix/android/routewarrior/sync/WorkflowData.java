/*
 * Reads one workflow entry into the inherited NoteRecord fields. "id" becomes noteId, or -1 if not
 * numeric. "name" becomes noteText and "workflow" the workflow text, both trimmed. Each is read
 * only when its key is present and not JSON null.
 */
package com.dralerix.android.routewarrior.sync;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.model.NoteRecord;

import org.json.JSONObject;

public class WorkflowData extends NoteRecord implements JsonConsumer {

    @Override
    public void accept(JSONObject object) {
        if (!object.isNull("id")) {
            noteId = object.optInt("id", -1);
        }
        if (!object.isNull("name")) {
            noteText = object.optString("name").trim();
        }
        if (!object.isNull("workflow")) {
            workFlow = object.optString("workflow").trim();
        }
    }

}
