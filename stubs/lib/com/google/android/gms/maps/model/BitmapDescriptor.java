package com.google.android.gms.maps.model;

/**
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services maps (not
 * served by Maven Central): a marker image. The stand-in map draws nothing, so it keeps nothing of
 * the bitmap it was made from.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
