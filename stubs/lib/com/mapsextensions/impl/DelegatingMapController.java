package com.mapsextensions.impl;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.mapsextensions.ClusterSettings;
import com.mapsextensions.MapController;
import com.mapsextensions.Marker;
import com.mapsextensions.MarkerOptions;
import com.mapsextensions.OnCameraChangeListener;
import com.mapsextensions.OnInfoWindowClickListener;
import com.mapsextensions.OnMarkerClickListener;
import com.mapsextensions.OnMyLocationButtonClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the com.mapsextensions stand-in (a renamed copy of Android Maps Extensions, not served in
 * this form): a MapController over the GoogleMap stand-in. Each marker is a GoogleMap marker with a
 * tag; camera moves go to the map at once (there is no animation) and are reported to the camera
 * listener. The map draws nothing and takes no taps, so the other listeners are never called and
 * are not kept.
 */
final class DelegatingMapController implements MapController {

    private final GoogleMap map;
    private final float density;
    private final List<Marker> markers = new ArrayList<Marker>();
    private ClusterSettings clusterSettings = new ClusterSettings();
    private OnCameraChangeListener cameraChangeListener;

    DelegatingMapController(GoogleMap map, Context context) {
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    @Override
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    @Override
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    @Override
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        map.setMyLocationEnabled(enabled);
    }

    @Override
    public void setClusterSettings(ClusterSettings settings) {
        clusterSettings = settings;
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        map.moveCamera(update);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(map.getCameraPosition());
        }
    }

    @Override
    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    @Override
    public Location getMyLocation() {
        return map.getMyLocation();
    }

    @Override
    public boolean hasMyLocation() {
        return map.getMyLocation() != null;
    }

    @Override
    public Marker addMarker(MarkerOptions options) {
        com.google.android.gms.maps.model.Marker mapMarker = map.addMarker(
                new com.google.android.gms.maps.model.MarkerOptions()
                        .title(options.getTitle())
                        .position(options.getPosition())
                        .icon(options.getIcon()));
        Marker marker = new TaggedMarker(mapMarker);
        markers.add(marker);
        return marker;
    }

    @Override
    public void clear() {
        // Camera moves are applied at once, so no animation is ever running to stop.
    }

    @Override
    public void clearMarkers() {
        markers.clear();
        map.clear();
    }

    /**
     * With clustering on, two markers are drawn apart once they are at least the cluster distance
     * apart on screen. At zoom z the world is 256 * 2^z px wide (Web Mercator), so the marker
     * stands alone from the zoom at which its nearest neighbour reaches that distance. With
     * clustering off every marker stands alone at any zoom, and 0 is returned.
     */
    @Override
    public float getZoomFor(Marker marker) {
        if (!clusterSettings.isEnabled()) {
            return 0.0f;
        }
        double distancePx = clusterSettings.getDistance() * density;
        float zoom = 0.0f;
        for (Marker other : markers) {
            if (other == marker) {
                continue;
            }
            double dx = (other.getPosition().longitude - marker.getPosition().longitude) / 360.0;
            double dy = CameraUpdate.worldY(other.getPosition().latitude) - CameraUpdate.worldY(marker.getPosition().latitude);
            double worldDistance = Math.sqrt(dx * dx + dy * dy);
            float needed = worldDistance == 0 ? GoogleMap.MAX_ZOOM
                    : (float) (Math.log(distancePx / (256.0 * worldDistance)) / Math.log(2));
            zoom = Math.max(zoom, Math.min(GoogleMap.MAX_ZOOM, needed));
        }
        return zoom;
    }

    @Override
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }
}
