package com.mapsextensions;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for the camera listener of the com.mapsextensions map layer (a renamed copy of Android
 * Maps Extensions, not served in this form): told after each camera move.
 */
public interface OnCameraChangeListener {

    void onCameraChange(CameraPosition position);
}
