/*
 * Read-only work order line with name, description, price, quantity, sort order, status and code,
 * extending RouteState; none of its fields has a setter here.
 */
package com.dralerix.android.routewarrior.model;

import com.dralerix.android.routewarrior.storage.RouteState;

public class WorkorderItem extends RouteState {
    protected long id;
    protected String name;
    protected String description;
    protected double price;
    protected int quantity;
    protected int sortOrder;
    protected int status;
    protected String code;


    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Writes the dailyRouteRecordId field inherited from RouteState; the parameter named id does
     * not touch this class's own id field.
     */
    @Override
    public void setDailyRouteRecordId(long id) {
        this.dailyRouteRecordId = id;
    }


    public int getSortOrder() {
        return sortOrder;
    }

}
