/*
 * Builds an in-memory list of service history photos. Each object in the "servicehistoryphotos"
 * array becomes a ServiceNote that parses itself, and getServicePhotos returns the list. Nothing
 * is written to storage. The status line is held in its own field.
 */
package com.dralerix.android.routewarrior.sync;

import java.util.ArrayList;
import java.util.List;

import com.dralerix.android.routewarrior.callback.JsonConsumer;
import com.dralerix.android.routewarrior.callback.StatusLineConsumer;
import com.dralerix.android.routewarrior.model.ServiceNote;

import org.apache.http.StatusLine;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServicePhotoListResponse implements JsonConsumer,
        StatusLineConsumer {

    private StatusLine statusLine;
    /**
     * Created up front, so getServicePhotos never returns null; it stays empty when the reply has
     * no usable array, and repeated accept calls append to it.
     */
    private List servicePhotos = new ArrayList();

    @Override
    public void accept(JSONObject object) {
        if (!object.isNull("servicehistoryphotos")) {
            JSONArray photoArray = object.optJSONArray("servicehistoryphotos");
            if (null != photoArray) {
                // Elements that are not JSON objects give null from optJSONObject and are passed
                // over.
                for (int i = 0; i < photoArray.length(); i++) {
                    JSONObject photoJson = photoArray.optJSONObject(i);
                    if (null != photoJson) {
                        // A new ServiceNote per element, so each list entry is a separate object.
                        ServiceNote photo = new ServiceNote();
                        photo.accept(photoJson);
                        servicePhotos.add(photo);
                    }
                }
            }
        }
    }

    @Override
    public void accept(StatusLine object) {
        statusLine = object;
    }

    /**
     * @return the servicePhotos
     */
    public List getServicePhotos() {
        return servicePhotos;
    }

}
