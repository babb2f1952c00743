/*
 * Holds one waste code row read by loadFromCursor from a cursor already positioned on it; rowId is
 * kept privately with no getter.
 */
package com.dralerix.android.routewarrior.model;

import android.database.Cursor;

public class WasteCode {
    protected String name;
    protected String code;

    protected long wastetypeId;
    protected long displayOrder;
    protected long externalServiceCode;

    private long rowId;

    public void loadFromCursor(Cursor c) {
        rowId = c.getLong(c.getColumnIndex("_id"));
        name = c.getString(c.getColumnIndex("name"));
        code = c.getString(c.getColumnIndex("code"));
        wastetypeId = c.getLong(c.getColumnIndex("wastetype_id"));
        displayOrder = c.getLong(c.getColumnIndex("displayOrder"));
        // Read with getInt and widened into the long field.
        externalServiceCode = c.getInt(c.getColumnIndex("external_service_code"));
    }

    public String getName() { return name; }
    public String getCode() { return code; }
    public long getWastetypeId() { return wastetypeId; }
    public long getDisplayOrder() { return displayOrder; }
    public long getExternalServiceCode() { return externalServiceCode; }
}
