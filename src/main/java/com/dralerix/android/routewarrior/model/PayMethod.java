/*
 * Read-only pay method filled from a cursor row by fromCursor; the private row id is stored but
 * has no getter.
 */
package com.dralerix.android.routewarrior.model;

import android.database.Cursor;

public class PayMethod {
    protected long methodId;
    protected String name;
    private long id;

    public PayMethod() {
    }

    /**
     * The caller positions the cursor on the wanted row first.
     */
    public void fromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        methodId = cursor.getLong(cursor.getColumnIndex("method_id"));
    }

    public String getName() {
        return name;
    }

    public long getMethodId() {
        return methodId;
    }

}
