package com.google.android.gms.maps;

/**
 * Stand-in for com.google.android.gms.maps.UiSettings of Google Play services maps (not served by
 * Maven Central): the map's on-screen controls. The stand-in map draws none, so the setter keeps
 * nothing. Only the members the app calls.
 */
public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
