/*
 * Plain holder of a numeric id and a label; only the id has a getter.
 */
package com.dralerix.android.routewarrior.model;

public class IdRef {
    protected long id;
    protected String label;

    public long getId() {
        return id;
    }

}
