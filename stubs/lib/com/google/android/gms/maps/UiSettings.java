package com.google.android.gms.maps;

/**
 * Stand-in for com.google.android.gms.maps.UiSettings of Google Play services maps (not served by
 * Maven Central): the map's on-screen controls, kept as flags. Only the members the app calls.
 */
public final class UiSettings {

    private boolean myLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
