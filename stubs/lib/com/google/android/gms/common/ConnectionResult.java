// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services base, not on the
// class path here). The codes GooglePlayServicesUtil returns, and the result handed to
// OnConnectionFailedListener, which the app does not read. Called members only.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
