// Stand-in for com.google.android.gms.location.LocationRequest (Google Play services location, not on
// the class path here): the intervals of a request to FusedLocationApi. As in the real class, the
// fastest interval is a sixth of the interval unless it is set. The app asks for high accuracy only,
// which FusedLocationApi always gives, so the priority is not kept. Called members only.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;
    private long fastestInterval = interval / 6;
    private boolean explicitFastestInterval;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        if (!explicitFastestInterval) {
            fastestInterval = millis / 6;
        }
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.explicitFastestInterval = true;
        this.fastestInterval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }
}
