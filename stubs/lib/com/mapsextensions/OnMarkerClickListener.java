package com.mapsextensions;

/**
 * Stand-in for the marker listener of the com.mapsextensions map layer (a renamed copy of Android
 * Maps Extensions, not served in this form): told when a marker is tapped; true consumes the tap.
 */
public interface OnMarkerClickListener {

    boolean onMarkerClick(Marker marker);
}
