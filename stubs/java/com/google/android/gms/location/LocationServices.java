// Stand-in for Google Play services' LocationServices (com.google.android.gms:play-services-
// location), which Maven Central does not serve at a usable version.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Entry points of the location API.
 */
public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
