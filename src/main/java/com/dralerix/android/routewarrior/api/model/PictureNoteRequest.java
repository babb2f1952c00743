/*
 * Builds the JSON body for a POST that adds notes to a picture. The constructor fixes the path
 * from the upload kind, record id and picture id, and the setters supply the body fields.
 */
package com.dralerix.android.routewarrior.api.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureNoteRequest extends BaseRequest {

    private List notes;
    private String comment;

    public PictureNoteRequest(UploadKind uploadKind, String id, String pictureId) {
        super(HttpMethod.POST);

        // A SERVICE_PHOTO upload goes under servicehistory, and any other kind, including null,
        // goes under tickets. For example, id 7 and picture 3 with a non-service kind give
        // tickets/7/pictures/3/notes.
        if (UploadKind.SERVICE_PHOTO.equals(uploadKind)) {
            this.path = "servicehistory/" + id + "/pictures/" + pictureId + "/notes";
        } else {
            this.path = "tickets/" + id + "/pictures/" + pictureId + "/notes";
        }
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setNotes(List notes) {
        this.notes = notes;
    }

    @Override
    public JSONObject build() {
        try {
            JSONObject json = new JSONObject();
            // org.json removes a key that is put with a null value, so a null comment leaves the
            // comment key out.
            json.put("comment", comment);
            // A null or empty list leaves the notes key out. Otherwise the list is wrapped as a
            // JSON array.
            if (notes != null && notes.size() > 0)
                json.put("notes", new JSONArray(notes));
            return json;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows the checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
