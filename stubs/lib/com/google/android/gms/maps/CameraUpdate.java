package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services maps (not served by
 * Maven Central): a camera move, made by CameraUpdateFactory and applied by GoogleMap.moveCamera.
 */
public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this move, from the current camera and the map's size in pixels. A bounds
     * move centres the bounds and takes the largest zoom at which they fit inside the map less
     * the padding on each side (Web Mercator, 256 px tiles); GoogleMap clamps the zoom.
     */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (position != null) {
            return position;
        }
        if (bounds == null) {
            return new CameraPosition(target, zoom, current.tilt, current.bearing);
        }
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        double south = worldY(bounds.southwest.latitude);
        double north = worldY(bounds.northeast.latitude);
        double spanX = Math.max(east - west, 1e-9) / 360.0;
        double spanY = Math.max(south - north, 1e-9);
        double fitX = Math.max(width - 2 * padding, 1) / (256.0 * spanX);
        double fitY = Math.max(height - 2 * padding, 1) / (256.0 * spanY);
        float fitZoom = (float) (Math.log(Math.min(fitX, fitY)) / Math.log(2));
        double centreY = (south + north) / 2;
        double centreLat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centreY))));
        LatLng centre = new LatLng(centreLat, (west + east) / 2);
        return new CameraPosition(centre, fitZoom, 0.0f, 0.0f);
    }

    /**
     * Mercator y of a latitude as a fraction of the world's height, 0 at the top. Also used by the
     * com.mapsextensions stand-in.
     */
    public static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
