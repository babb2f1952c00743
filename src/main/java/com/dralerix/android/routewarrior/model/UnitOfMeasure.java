/*
 * Looks up one unit of measure row by local row id or by uom_id and exposes its name, code and id;
 * setUomId drops the row id so reload searches by the new id.
 */
package com.dralerix.android.routewarrior.model;

import android.database.Cursor;

import com.dralerix.android.routewarrior.content.ResolverHolder;
import com.dralerix.android.routewarrior.content.UomsTable;

public class UnitOfMeasure {
    protected String name;
    protected String code;

    protected long uomId;

    private long rowId;

    public void reload() {
        if(rowId <= 0 && uomId <= 0)
            return;
        Cursor c = ResolverHolder.getResolver().query(UomsTable.contentUri,
                null,
                "_id = ? OR uom_id = ?",
                new String[] { String.valueOf(rowId), String.valueOf(uomId) },
                null);
        if(c != null) {
            if(c.moveToFirst()) {
                loadFromCursor(c);
            }
            c.close();
        }
    }

    public void loadFromCursor(Cursor c) {
        rowId = c.getLong(c.getColumnIndex("_id"));
        name = c.getString(c.getColumnIndex("name"));
        code = c.getString(c.getColumnIndex("code"));
        uomId = c.getLong(c.getColumnIndex("uom_id"));
    }

    public String getName() { return name; }
    public String getCode() { return code; }
    public long getUomId() { return uomId; }

    /**
     * Changing the id clears rowId so reload stops matching the old row: rowId 5 with uomId 3,
     * then setUomId(7), queries with "0" and "7".
     */
    public void setUomId(long uomId) {
        if(this.uomId != uomId)
            rowId = 0;
        this.uomId = uomId;
    }
}
