/*
 * Read-only snapshot of one cursor row: quantity, container id, number, type and size, an external
 * id, a unit of measure and a work order id. fromCursor is the only code here that assigns them,
 * so a fresh instance reports zeros and nulls until it runs.
 */
package com.dralerix.android.routewarrior.model;

import android.database.Cursor;

public class ContainerItem {
    protected long quantity;
    protected long containerId;
    protected String containerNumber;
    protected String containerType;
    protected String containerSize;
    protected long externalId;
    protected String uom;
    protected long workorderId;
    private long id;

    /**
     * Reads the row the cursor is on now; the caller positions it beforehand and closes it
     * afterwards. Columns are looked up by name on each call, and the private _id value has no
     * getter.
     */
    public void fromCursor(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        externalId = cursor.getLong(cursor.getColumnIndex("external_id"));
        workorderId = cursor.getLong(cursor.getColumnIndex("workorder_id"));
        quantity = cursor.getLong(cursor.getColumnIndex("quantity"));
        containerId = cursor.getLong(cursor.getColumnIndex("container_id"));
        containerSize = cursor.getString(cursor.getColumnIndex("container_size"));
        containerType = cursor.getString(cursor.getColumnIndex("container_type"));
        containerNumber = cursor.getString(cursor.getColumnIndex("container_number"));
        uom = cursor.getString(cursor.getColumnIndex("uom"));
    }

    public long getWorkorderId() {
        return workorderId;
    }

    public long getQuantity() {
        return quantity;
    }

    public long getContainerId() {
        return containerId;
    }

    public String getContainerType() {
        return containerType;
    }

    public String getContainerSize() {
        return containerSize;
    }

    public String getContainerNumber() {
        return containerNumber;
    }

    public long getExternalId() {
        return externalId;
    }

    public String getUom() {
        return uom;
    }
}
