package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services maps (not served by
 * Maven Central). It draws nothing: it keeps its markers and its camera so that a run can read
 * them, and with the my-location layer on it reports the newest last-known fix of Android's
 * LocationManager. Only the members the app and the com.mapsextensions stand-in call.
 */
public final class GoogleMap {

    static final float MIN_ZOOM = 2.0f;
    /** Also the com.mapsextensions stand-in's limit. */
    public static final float MAX_ZOOM = 21.0f;

    private final Context context;
    private final Fragment host;
    private final List<Marker> markers = new ArrayList<Marker>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private boolean myLocationEnabled;
    private final UiSettings uiSettings = new UiSettings();

    /**
     * Made by MapFragment, which gives the context for the location layer and itself, whose view's
     * size bounds moves fit into.
     */
    GoogleMap(Context context, Fragment host) {
        this.context = context;
        this.host = host;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        markers.clear();
    }

    /**
     * The markers now on the map, in the order they were added.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        View view = host.getView();
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        if (width == 0 || height == 0) {
            // Not laid out yet: the screen's size stands for the map's.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        CameraPosition moved = update.apply(cameraPosition, width, height);
        cameraPosition = new CameraPosition(moved.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, moved.zoom)), moved.tilt, moved.bearing);
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /**
     * The newest last-known fix of any provider while the my-location layer is on, else null.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        return FusedLocationProviderApi.newestLastKnown(
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
