package com.map.geo;

/**
 * Simple projection utilities for the special case of the Mercator world projection.
 */
public final class MercatorProjection {

    /**
     * Converts a latitude to its Mercator Y value, expressed in degrees.
     */
    public static double latToMercatorDegrees(double lat) {
        // Example: lat 0 gives tan(45°) = 1 and log 1 = 0. At ±90 the tangent diverges, which is
        // why callers clamp first.
        return Math.toDegrees(Math.log(Math.tan(Math.toRadians(90 + lat) / 2)));
    }

    /**
     * Returns the Y axis coordinate for the given latitude degree. The latitude is clamped to
     * the Mercator limit of +/-85.0511287798 degrees and the result is shifted by 180.
     *
     * @param lat the latitude
     * @return the appropriate Y axis coordinate for the given latitude degree
     */
    public static double latToWorldY(double lat)

    {
        // At ±85.0511287798 the Mercator value is ±180, so the result stays in 0..360, matching X.
        // NaN passes both tests unchanged.
        if (lat < (-85.0511287798))
            lat = (-85.0511287798);

        if (lat > (85.0511287798))
            lat = (85.0511287798);

        return 180 + latToMercatorDegrees(lat);
    }

    /**
     * Returns the X axis coordinate for the given longitude degree, shifted by 180.
     *
     * @param lng the longitude of a coordinate
     * @return the appropriate X axis coordinate for the given longitude degree
     */
    public static double lngToWorldX(double lng)

    {
        // Example: -180..180 maps to 0..360, so -122 gives 58.
        return 180 + lng;
    }
}
