/*
 * Queues a PUT to commands/{commandId}/confirm with an empty JSON body and response type NONE.
 */
package com.dralerix.android.routewarrior.api.model;

import org.json.JSONObject;

public class CommandConfirmRequest extends BaseRequest {
    public CommandConfirmRequest(long commandId) {
        super(HttpMethod.PUT);
        path = "commands/" + commandId + "/confirm";
        this.requestType = RequestType.NONE;
    }

    @Override
    public JSONObject build() {
        return new JSONObject();
    }
}
