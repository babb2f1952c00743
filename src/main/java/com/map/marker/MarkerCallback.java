package com.map.marker;

/**
 * Implemented by callers that need the marker once it has been added.
 */
@SuppressWarnings("EmptyMethod")
public interface MarkerCallback {
    /**
     * Called when a {@link DeferredMarker} object creates the underlying marker.
     *
     * @param marker the deferred marker holding the newly created object
     */
    @SuppressWarnings("UnusedParameters")
    void onMarkerCreated(DeferredMarker marker);
}
