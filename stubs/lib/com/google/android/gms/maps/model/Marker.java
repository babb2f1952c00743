package com.google.android.gms.maps.model;

/**
 * Stand-in for com.google.android.gms.maps.model.Marker of Google Play services maps (not served by
 * Maven Central): a marker kept by the GoogleMap stand-in that added it, with the state a run can
 * read back. Only the members the app and the com.mapsextensions stand-in call.
 */
public final class Marker {

    private final java.util.List<Marker> owner;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean visible;
    private float zIndex;
    private boolean infoWindowShown;

    /**
     * Made by GoogleMap.addMarker, which passes its own marker list, so that showing one marker's
     * info window hides the others'.
     */
    public Marker(java.util.List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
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

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            infoWindowShown = false;
        }
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * Only one marker of a map shows its info window at a time.
     */
    public void showInfoWindow() {
        if (owner != null) {
            for (Marker other : owner) {
                other.infoWindowShown = false;
            }
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
