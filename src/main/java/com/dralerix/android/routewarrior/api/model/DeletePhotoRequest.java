/*
 * Queues a DELETE for one picture, using the path servicehistory/{recordId}/pictures/{pictureId}
 * or tickets/{recordId}/pictures/{pictureId} depending on the upload kind. Any other kind leaves
 * path unset. The body is always an empty JSON object.
 */
package com.dralerix.android.routewarrior.api.model;

import org.json.JSONObject;

/**
 * Request that a picture be removed from the server.
 */
public class DeletePhotoRequest extends BaseRequest {
    public DeletePhotoRequest(UploadKind uploadKind, String recordId, String pictureId) {
        super(HttpMethod.DELETE);
        
        if (UploadKind.SERVICE_PHOTO.equals(uploadKind)) {
            path = "servicehistory/" + recordId + "/pictures/" + pictureId; 
        }
        else if (UploadKind.TICKET_PHOTO.equals(uploadKind)) {
            path = "tickets/" + recordId + "/pictures/" + pictureId;
        }
    }
    
    @Override
    public JSONObject build() {
        return new JSONObject();
    }
}
