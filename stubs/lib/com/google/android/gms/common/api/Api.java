// Stand-in for com.google.android.gms.common.api.Api (Google Play services base, not on the class path
// here): an API added to a GoogleApiClient. The stand-in client serves location only, so an Api carries
// nothing. Called members only.
package com.google.android.gms.common.api;

public final class Api {
}
