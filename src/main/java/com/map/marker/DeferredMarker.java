package com.map.marker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A proxy class encapsulating a map marker that may not be created immediately after the
 * {@link #DeferredMarker(GoogleMap, com.google.android.gms.maps.model.MarkerOptions, MarkerCallback) constructor}
 * is called.
 * <p/>
 * A marker is <em>deferred</em> if the property
 * {@link MarkerOptions#isVisible()} returns <code>false</code> at
 * the time when the instance is constructed. Some of the methods of this class can be called even
 * in a deferred state and they have no direct effect on the underlying map marker. They affect
 * the corresponding properties of the `MarkerOptions` object (copied when the instance
 * was created) that will be used to construct the actual instance of the map marker later.
 * <p/>
 * A deferred marker is created the first time {@link #setVisible(boolean)} is called with
 * <code>true</code>. At that point the marker is added to the map using the stored options,
 * and the callback passed to the constructor is called.
 * <p/>
 * On the constructor call, if the marker was not deferred, the callback is called right away.
 */
public class DeferredMarker {
    /**
     * Backing field for {@link #getMarker()}. If <code>null</code>, the object has not been created yet.
     */
    private Marker marker;
    /**
     * When the object is deferred, this is where the options are stored from the constructor parameter.
     */
    private MarkerOptions pendingOptions;
    /**
     * The callback to be called when the object is actually created. It can be set at the constructor.
     */
    private MarkerCallback listener;
    /**
     * The map, used to add the marker to when the object should be created.
     */
    private GoogleMap map;

    /**
     * Creates an instance of this class initialized with the given values.
     *
     * @param map     the map to add the underlying marker, if necessary
     * @param options an object holding the setup for the marker
     * @param mmc     an object whose {@link MarkerCallback#onMarkerCreated(DeferredMarker) onMarkerCreated} method, if not <code>null</code>,
     *                will be called with this instance once the marker is created
     */
    public DeferredMarker(GoogleMap map, MarkerOptions options, MarkerCallback mmc) {
        // Deferral is decided once, here. Changing isVisible() on the caller's options later has no effect
        // on this instance. When not deferred, the callback runs before the constructor returns,
        // and map, pendingOptions and listener stay null.
        if (options.isVisible()) {
            createMarker(map, options, mmc);
        } else {
            // Keep all the information, so we can create the marker when we want.
            this.map = map;
            // A new MarkerOptions is filled from the caller's object, so the setters below change
            // only this copy and never the caller's options.
            pendingOptions = copyOptions(options);
            listener = mmc;
        }
    }

    /**
     * Returns the underlying map marker, or <code>null</code> if it has not been created yet.
     */
    public Marker getMarker() {
        return marker;
    }

    /**
     * Returns the position of the underlying marker. If the instance is {@link #DeferredMarker(GoogleMap, MarkerOptions, MarkerCallback) deferred},
     * it returns the position set in the stored options object.
     */
    public LatLng getPosition() {
        // Exactly one of marker and pendingOptions is non-null at any time, so checking marker
        // picks the live source.
        return marker != null ? marker.getPosition() : pendingOptions.getPosition();
    }

    /**
     * Returns the title of the underlying marker. If the instance is {@link #DeferredMarker(GoogleMap, MarkerOptions, MarkerCallback) deferred},
     * it returns the title set in the stored options object.
     */
    public String getTitle() {
        return marker != null ? marker.getTitle() : pendingOptions.getTitle();
    }

    /**
     * Returns whether the underlying marker's information window is shown. If the object has not been created yet, returns <code>false</code>.
     */
    public boolean isInfoWindowShown() {
        // Nothing can be shown before the marker exists.
        return marker != null ? marker.isInfoWindowShown() : false;
    }

    /**
     * Sets the icon of the underlying marker. If the instance was {@link #DeferredMarker(GoogleMap, MarkerOptions, MarkerCallback) deferred},
     * this property is immediately set on the options object of the instance.
     */
    public void setIcon(BitmapDescriptor icon) {
        if (marker != null) {
            marker.setIcon(icon);
        } else {
            // Kept on the stored copy and applied when the marker is added to the map.
            pendingOptions.icon(icon);
        }
    }

    /**
     * Sets the position of the underlying marker. If the instance was {@link #DeferredMarker(GoogleMap, MarkerOptions, MarkerCallback) deferred},
     * this property is immediately set on the options object of the instance.
     */
    public void setPosition(LatLng latLng) {
        if (marker != null) {
            marker.setPosition(latLng);
        } else {
            pendingOptions.position(latLng);
        }
    }

    /**
     * Sets the snippet of the underlying marker. If the instance was {@link #DeferredMarker(GoogleMap, MarkerOptions, MarkerCallback) deferred},
     * this property is immediately set on the options object of the instance.
     */
    public void setSnippet(String snippet) {
        if (marker != null) {
            marker.setSnippet(snippet);
        } else {
            pendingOptions.snippet(snippet);
        }
    }

    /**
     * Sets the title of the underlying marker. If the instance was {@link #DeferredMarker(GoogleMap, MarkerOptions, MarkerCallback) deferred},
     * this property is immediately set on the options object of the instance.
     */
    public void setTitle(String title) {
        if (marker != null) {
            marker.setTitle(title);
        } else {
            pendingOptions.title(title);
        }
    }

    /**
     * Sets the visibility of the underlying marker. If the instance is {@link #DeferredMarker(GoogleMap, MarkerOptions, MarkerCallback) deferred},
     * passing <code>true</code> creates the marker; passing <code>false</code> has no effect.
     */
    public void setVisible(boolean visible) {
        // Once created, every call goes to the marker, both true and false.
        if (marker != null) {
            marker.setVisible(visible);
        } else if (visible) {
            // The stored options are updated before createMarkerOnce so the marker is added with
            // them. Passing false while deferred is ignored and the marker stays uncreated.
            pendingOptions.visible(true);
            createMarkerOnce();
        }
    }

    /**
     * Displays the underlying marker's information windows.
     */
    public void showInfoWindow() {
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    /**
     * Creates the underlying marker if it hasn't been already.
     */
    private void createMarkerOnce() {
        // Guards against adding a second marker to the map.
        if (marker == null) {
            createMarker(map, pendingOptions, listener);
            // This object has been created, and its properties set; discard the old parts.
            map = null;
            // Every method checks marker first, so these fields are never read again once it is
            // set.
            pendingOptions = null;
            listener = null;
        }
    }

    /**
     * Creates the underlying marker and invokes the callback if available.
     *
     * @see #DeferredMarker(GoogleMap, MarkerOptions, MarkerCallback)
     */
    private void createMarker(GoogleMap map, MarkerOptions options, MarkerCallback mmc) {
        // marker is assigned before the callback, so getMarker() inside onMarkerCreated already
        // returns the new marker. A null mmc skips notification.
        marker = map.addMarker(options);
        if (mmc != null)
            mmc.onMarkerCreated(this);
    }

    /**
     * Whether the method {@link MarkerOptions#getAlpha()} is supported.
     * It checks for the failure of the call from {@link #copyOptions(MarkerOptions)}.
     */
    private static boolean optionsCopySupported = true;

    /**
     * Returns a copy of the object provided.
     *
     * @param options the options object to copy
     * @return the copy
     */
    private static MarkerOptions copyOptions(MarkerOptions options) {
        MarkerOptions copy = new MarkerOptions();
        // The method may be missing at runtime; stop trying after the first failure.
        if (optionsCopySupported) {
            // optionsCopySupported is static, so one NoSuchMethodError stops this copy for every
            // later instance in the process.
            try {
                copy.alpha(options.getAlpha());
            } catch (NoSuchMethodError ignored) {
                optionsCopySupported = false; // Don't try the next time
            }
        }
        // The remaining fields are copied whether or not getAlpha() succeeded.
        copy.anchor(options.getAnchorU(), options.getAnchorV());
        copy.draggable(options.isDraggable());
        copy.flat(options.isFlat());
        copy.icon(options.getIcon());
        copy.infoWindowAnchor(options.getInfoWindowAnchorU(), options.getInfoWindowAnchorV());
        copy.position(options.getPosition());
        copy.rotation(options.getRotation());
        copy.snippet(options.getSnippet());
        copy.title(options.getTitle());
        copy.visible(options.isVisible());
        return copy;
    }


}
