package com.google.android.gms.maps.model;

/**
 * Stand-in for com.google.android.gms.maps.model.Marker of Google Play services maps (not served by
 * Maven Central): a marker kept by the GoogleMap stand-in that added it, with the state a run can
 * read back. The stand-in map draws nothing, so snippet, icon and z-index are not kept. Only the
 * members the app and the com.mapsextensions stand-in call.
 */
public final class Marker {

    private LatLng position;
    private String title;
    private boolean infoWindowShown;

    /**
     * Made by GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    /**
     * A hidden marker shows no info window.
     */
    public void setVisible(boolean visible) {
        if (!visible) {
            infoWindowShown = false;
        }
    }

    public void setZIndex(float zIndex) {
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
