package com.mapsextensions;

/**
 * Stand-in for the info-window listener of the com.mapsextensions map layer (a renamed copy of
 * Android Maps Extensions, not served in this form): told when a marker's info window is tapped.
 */
public interface OnInfoWindowClickListener {

    void onInfoWindowClick(Marker marker);
}
