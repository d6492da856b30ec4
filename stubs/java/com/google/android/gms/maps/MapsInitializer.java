// Stand-in for Google Maps' MapsInitializer (com.google.android.gms:play-services-maps), which Maven
// Central does not serve at a version with the API this app uses. Nothing needs initializing.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

/**
 * Prepares the maps API before CameraUpdateFactory and BitmapDescriptorFactory are used.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
