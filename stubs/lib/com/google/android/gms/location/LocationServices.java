// Stand-in for com.google.android.gms.location.LocationServices (Google Play services location, not on
// the class path here): the API to add to a GoogleApiClient and the fused provider that hands on
// Android LocationManager fixes. Called members only.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
