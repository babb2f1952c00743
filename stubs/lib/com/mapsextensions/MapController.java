package com.mapsextensions;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.List;

/**
 * Stand-in for the map controller of the com.mapsextensions map layer (a renamed copy of Android
 * Maps Extensions, not served in this form): the app's handle on a GoogleMap, with tagged markers
 * and clustering settings. Only the members the app calls, and getMarkers for a run to read.
 */
public interface MapController {

    void setOnCameraChangeListener(OnCameraChangeListener listener);

    void setOnMarkerClickListener(OnMarkerClickListener listener);

    void setOnInfoWindowClickListener(OnInfoWindowClickListener listener);

    void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener);

    void setMyLocationEnabled(boolean enabled);

    void setClusterSettings(ClusterSettings settings);

    void moveCamera(CameraUpdate update);

    CameraPosition getCameraPosition();

    /**
     * The my-location layer's fix, or null.
     */
    Location getMyLocation();

    boolean hasMyLocation();

    Marker addMarker(MarkerOptions options);

    /**
     * Stops a running camera animation; markers stay.
     */
    void clear();

    /**
     * Removes every marker.
     */
    void clearMarkers();

    /**
     * The lowest zoom at which the marker is drawn on its own rather than in a cluster.
     */
    float getZoomFor(Marker marker);

    /**
     * The markers on the map, in the order they were added.
     */
    List<Marker> getMarkers();
}
