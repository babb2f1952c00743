/*
 * A name and numeric id pair with getters only; subclasses or same-package code set the fields.
 */
package com.dralerix.android.routewarrior.model;

public class LookupItem {

    protected String name;
    protected long id;

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

}
