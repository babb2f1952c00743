// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services base, not on the
// class path here). The result code handed to OnConnectionFailedListener and returned by
// GooglePlayServicesUtil. Called members only.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
