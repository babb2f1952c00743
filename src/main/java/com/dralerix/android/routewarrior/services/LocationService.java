/*
 * Reports the device's position to the server while a session exists. onStartCommand reads the
 * session from App.prefs and connects a GoogleApiClient. onConnected then requests high-accuracy
 * fused updates at the session interval and seeds lastLocation. Each onLocationChanged enqueues a
 * UserLocationRequest built from the previous fix and keeps the new fix for the next report. A
 * partial wake lock is held from onCreate to onDestroy, which also removes updates and
 * disconnects.
 */
package com.dralerix.android.routewarrior.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import com.dralerix.android.routewarrior.App;
import com.dralerix.android.routewarrior.api.model.UserLocationRequest;
import com.dralerix.android.routewarrior.dev.R;
import com.dralerix.android.routewarrior.storage.RouteState;
import com.dralerix.android.routewarrior.storage.SessionState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Date;

public class LocationService extends Service
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private GoogleApiClient apiClient;
    /**
     * reportThreshold holds the session's user id and also acts as the reporting switch:
     * onLocationChanged only reports while it is above zero. intervalMs is the session update
     * interval in milliseconds.
     */
    private long reportThreshold, intervalMs;
    private Location lastLocation;
    private PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onConnected(Bundle arg0) {
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The normal and fastest intervals are both intervalMs, so fixes are not meant to arrive
        // faster than the session interval.
        request.setInterval(intervalMs);
        request.setFastestInterval(intervalMs);

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);

        // lastLocation is only seeded when no fix is held yet, so a reconnect triggered by
        // onStartCommand keeps the current report start. When locationStartTime is stored, it
        // replaces the cached fix's time, so the first report starts at that time.
        if (lastLocation == null) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (lastLocation != null) {
                long time = App.prefs.getLong("locationStartTime", 0);
                if (time > 0) lastLocation.setTime(time);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
        this.stopSelf();
    }

    @Override
    public void onConnectionSuspended(int arg0) {
        // Updates are removed here only while the client is still connected. onConnected requests
        // them again once the client reconnects.
        if(apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running until onDestroy, so fixes keep arriving
        // while the screen is off.
        wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getString(R.string.app_name));
        wakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        if (apiClient != null) {
            if(apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
            apiClient.disconnect();
            apiClient.unregisterConnectionCallbacks((GoogleApiClient.ConnectionCallbacks)this);
            apiClient.unregisterConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener)this);
        }
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        System.out.println("Stopping location service.");
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {

        // A report describes the previous fix (position, speed, start time) and ends at the new
        // fix's time. With no previous fix, the new fix is only kept as the start of the next report.
        if (reportThreshold > 0 && lastLocation != null) {

            UserLocationRequest userReq = new UserLocationRequest();
            userReq.setAccuracy(lastLocation.getAccuracy());
            userReq.setDirection(lastLocation.getBearing());
            userReq.setLatitude(lastLocation.getLatitude());
            userReq.setLongitude(lastLocation.getLongitude());
            userReq.setClientTimestamp(lastLocation.getTime());
            userReq.setVelocity(lastLocation.getSpeed());
            userReq.setEndTimestamp(location.getTime());
            userReq.setUserId(reportThreshold);

            // The previous reporting time is sent only when one is stored. A stored value of 0
            // means none was recorded.
            if (App.prefs.getLong("LAST_REPORTING_TIME", 0) != 0)
              userReq.setLastReportingTimestamp(App.prefs.getLong("LAST_REPORTING_TIME", 0));

            // The route fields stay unset when no route state is stored in preferences.
            RouteState routeState = RouteState.loadFromPreferences(App.prefs);
            if (routeState != null) {
              userReq.setRouteId(routeState.getRouteId());
              userReq.setRouteSessionId(routeState.getSessionId());
            }

            userReq.enqueue();
            // The later commit below overwrites this wall-clock time with the new fix's time. The
            // next report sends that value as its last reporting timestamp.
            App.prefs.edit().putLong("LAST_REPORTING_TIME", new Date().getTime()).commit();

            lastLocation = location;

            SharedPreferences.Editor edit = App.prefs.edit();
            edit.putLong("LAST_REPORTING_TIME", location.getTime());
            edit.commit();
        } else if (lastLocation == null) {
            lastLocation = location;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SessionState session = SessionState.loadSession(App.prefs);
        if (session != null) {
            reportThreshold = session.getUserId();
            // The session interval is in minutes. For example, 5 gives 5 * 60 * 1000 = 300000 ms.
            intervalMs = (session != null ? session.getUpdateInterval() : 1) * 60L * 1000L;
            if (apiClient == null) {
                apiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                        .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                        .build();
            }
            // An existing or pending connection is dropped before connecting again, so onConnected
            // runs anew and requests updates with the interval just read.
            if (apiClient.isConnected() || apiClient.isConnecting()) {
                apiClient.disconnect();
            }
            apiClient.connect();
        }
        System.out.println("Starting location service.");
        // START_STICKY is returned even without a session. In that case no client connects and no
        // fixes are reported.
        return START_STICKY;
    }
}
