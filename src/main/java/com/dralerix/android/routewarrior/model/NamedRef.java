/*
 * Plain holder of a name and a reference id, both with getters.
 */
package com.dralerix.android.routewarrior.model;

public class NamedRef {

    protected String name;
    protected long refId;

    public String getName() {
        return name;
    }

    public long getRefId() {
        return refId;
    }
}
