/*
 * Holds a code plus id and refId, which start at -1 until set.
 */
package com.dralerix.android.routewarrior.model;

public class ServiceRecord {
    protected long refId = -1;
    protected String code;
    protected long id = -1;

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
