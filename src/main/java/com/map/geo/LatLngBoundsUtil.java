package com.map.geo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Arrays;

public final class LatLngBoundsUtil {

    /**
     * From a set of supplied coordinates, this method creates a rectangular
     * area that includes the positions passed in as well as the positions
     * that result from reflecting the positions through the <code>center</code>
     * point.
     *
     * @param center the reflecting point
     * @param points the reflected points (not including the reflection themselves)
     * @return an object {@link LatLngBounds} representing the described area
     */
    public static LatLngBounds mirroredBounds(LatLng center, Iterable<LatLng> points) {
        // The center is included first, so an empty points list still gives a valid bounds of just
        // the center. build() throws when nothing was included.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(center);
        for (LatLng point : points) {
            // Example: center (10, 20) and point (12, 25) add the reflection (8, 15). The LatLng
            // constructor clamps latitude to ±90 and wraps longitude.
            builder.include(point);
            // Reflect the point through the center.
            builder.include(new LatLng(2 * center.latitude - point.latitude,
                    2 * center.longitude - point.longitude));
        }
        return builder.build();
    }

    /**
     * From a set of supplied coordinates, this method creates a rectangular
     * area that includes the positions passed in as well as the positions
     * that result from reflecting the positions through the <code>center</code>
     * point. An overloaded version of {@link #mirroredBounds(LatLng, Iterable)}
     */
    public static LatLngBounds mirroredBounds(LatLng center, LatLng... points) {
        // A null varargs array is not handled here.
        return mirroredBounds(center, Arrays.asList(points));
    }
}
