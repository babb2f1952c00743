/*
 * Holds one charge item row, filled by loadFromCursor from a cursor already positioned on it and
 * read through getters; the local rowId is loaded but has no getter.
 */
package com.dralerix.android.routewarrior.model;

import android.database.Cursor;

public class ChargeItem {

    protected String code;
    protected String glDebit;
    protected long chargeId;
    protected String name;
    protected String measurement;
    protected int rebate;

    private long rowId;

    /**
     * Columns are looked up by name on each call; the cursor stays open and is left to the caller.
     */
    public void loadFromCursor(Cursor c) {
        code = c.getString(c.getColumnIndex("code"));
        glDebit = c.getString(c.getColumnIndex("gl_debit"));
        rowId = c.getLong(c.getColumnIndex("_id"));
        chargeId = c.getLong(c.getColumnIndex("charge_id"));
        name = c.getString(c.getColumnIndex("name"));
        measurement = c.getString(c.getColumnIndex("measurement"));
        rebate = c.getInt(c.getColumnIndex("rebate"));
    }

    public String getCode() { return code; }
    public long getChargeId() { return chargeId; }
    public String getGlDebit() { return glDebit; }
    public String getName() { return name; }
    public int getRebate() { return rebate; }
    public String getMeasurement() { return measurement; }

}
