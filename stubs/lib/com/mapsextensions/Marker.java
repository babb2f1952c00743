package com.mapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the marker of the com.mapsextensions map layer (a renamed copy of Android Maps
 * Extensions, not served in this form): a map marker that also carries a tag of the app's choice.
 * Only the members the app calls.
 */
public interface Marker {

    Object getTag();

    void setTag(Object tag);

    /**
     * True for a marker that stands for several markers drawn as one.
     */
    boolean isCluster();

    /**
     * Shows this marker's info window.
     */
    void showInfo();

    void setZIndex(float zIndex);

    LatLng getPosition();

    void setPosition(LatLng position);

    String getTitle();

    void setTitle(String title);

    void setIcon(BitmapDescriptor icon);
}
