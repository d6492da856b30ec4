// Stand-in for Google Maps' CameraPosition (com.google.android.gms:play-services-maps), which Maven
// Central does not serve at a version with the API this app uses.
package com.google.android.gms.maps.model;

/**
 * Where the map camera points and its zoom level.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
