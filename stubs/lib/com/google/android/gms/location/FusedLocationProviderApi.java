// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services location,
// not on the class path here). Fixes come from the device's Android LocationManager: a request listens
// to every provider but the passive one (GPS and network, as the fused provider does at the high
// accuracy the app asks for). Fixes are handed on to the app's LocationListener on the main thread, no
// faster than the request's fastest interval. Called members only, and newestLastKnown for the
// GoogleMap stand-in's my-location layer.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        removeLocationUpdates(client, listener);
        final long fastest = request.getFastestInterval();
        android.location.LocationListener relay = new android.location.LocationListener() {
            private long lastTime = Long.MIN_VALUE;

            @Override
            public void onLocationChanged(Location location) {
                long now = android.os.SystemClock.elapsedRealtime();
                if (lastTime != Long.MIN_VALUE && now - lastTime < fastest) {
                    return;
                }
                lastTime = now;
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        LocationManager manager = client.getLocationManager();
        for (String provider : manager.getAllProviders()) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, relay, Looper.getMainLooper());
        }
        client.getLocationRegistrations().put(listener, relay);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Map<Object, android.location.LocationListener> registrations = client.getLocationRegistrations();
        android.location.LocationListener relay = registrations.remove(listener);
        if (relay != null) {
            client.getLocationManager().removeUpdates(relay);
        }
    }

    /** The newest last known fix of the device's providers, or null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return newestLastKnown(client.getLocationManager());
    }

    /** The newest last known fix of the manager's providers, or null when there is none. */
    public static Location newestLastKnown(LocationManager manager) {
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
