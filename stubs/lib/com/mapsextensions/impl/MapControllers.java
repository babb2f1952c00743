package com.mapsextensions.impl;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.mapsextensions.MapController;

/**
 * Stand-in for the entry point of the com.mapsextensions map layer (a renamed copy of Android Maps
 * Extensions, not served in this form): wraps a GoogleMap in a MapController.
 */
public final class MapControllers {

    private MapControllers() {
    }

    public static MapController create(GoogleMap map, Context context) {
        return new DelegatingMapController(map, context);
    }
}
