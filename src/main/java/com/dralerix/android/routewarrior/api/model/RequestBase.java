/*
 * Holds the request state that subclasses fill in: path, HTTP method, request type and priority.
 * getBody() hands back whatever the subclass's build() returns at call time. Getters expose this
 * state to the code that sends requests.
 */
package com.dralerix.android.routewarrior.api.model;

import org.json.JSONObject;

import com.dralerix.android.routewarrior.callback.JsonSupplier;

public abstract class RequestBase implements JsonSupplier {
    protected String path;
    protected HttpMethod method;
    protected JSONObject body;
    /**
     * Starts as NONE and has no setter, so only subclasses or same-package code can assign another
     * type.
     */
    protected RequestType requestType = RequestType.NONE;
    /**
     * Defaults to 0 and has no setter, so it changes only through subclasses or same-package code.
     */
    protected int priority = 0;

    public String getPath() {
        return path;
    }
    public HttpMethod getMethod() {
        return method;
    }
    public RequestType getRequestType() {
        return requestType;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public void setMethod(HttpMethod method) {
        this.method = method;
    }
    public int getPriority() {
        return priority;
    }
    public void setBody(JSONObject body) {
        this.body = body;
    }
    /**
     * The JSON to send, as build() gives it at the time of the call.
     */
    public JSONObject getBody() {
        return build();
    }

}
