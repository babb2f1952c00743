/*
 * Plain value holder for a site's name, coordinates and id, with getters only; id starts at -1.
 */
package com.dralerix.android.routewarrior.model;

public class Site {
    protected String name;
    protected double latitude;
    protected double longitude;
    protected long id = -1;

    public String getName() { return name; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public long getId() { return id; }

}
