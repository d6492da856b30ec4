// Stand-in for Google Play services' location LocationListener (com.google.android.gms:play-services-
// location), which Maven Central does not serve at a usable version.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives location updates requested through {@link FusedLocationProviderApi}.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
