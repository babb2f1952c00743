package com.mapsextensions.impl;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.mapsextensions.Marker;

/**
 * Part of the com.mapsextensions stand-in (a renamed copy of Android Maps Extensions, not served in
 * this form): a marker of the map layer, backed by one GoogleMap marker, with the app's tag. The
 * stand-in draws no clusters, so every marker it makes stands for itself alone.
 */
final class TaggedMarker implements Marker {

    private final com.google.android.gms.maps.model.Marker mapMarker;
    private Object tag;

    TaggedMarker(com.google.android.gms.maps.model.Marker mapMarker) {
        this.mapMarker = mapMarker;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public boolean isCluster() {
        return false;
    }

    @Override
    public void showInfo() {
        mapMarker.showInfoWindow();
    }

    @Override
    public void setZIndex(float zIndex) {
        mapMarker.setZIndex(zIndex);
    }

    @Override
    public LatLng getPosition() {
        return mapMarker.getPosition();
    }

    @Override
    public void setPosition(LatLng position) {
        mapMarker.setPosition(position);
    }

    @Override
    public String getTitle() {
        return mapMarker.getTitle();
    }

    @Override
    public void setTitle(String title) {
        mapMarker.setTitle(title);
    }

    @Override
    public void setIcon(BitmapDescriptor icon) {
        mapMarker.setIcon(icon);
    }
}
