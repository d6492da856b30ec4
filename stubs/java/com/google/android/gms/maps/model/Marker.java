// Stand-in for Google Maps' Marker (com.google.android.gms:play-services-maps), which Maven Central
// does not serve at a version with the API this app uses. Markers are kept in memory, not drawn.
package com.google.android.gms.maps.model;

/**
 * A marker on the map. Compared by identity, so it can key a map.
 */
public final class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final BitmapDescriptor mIcon;
    private boolean mInfoWindowShown;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        mPosition = options.position;
        mTitle = options.title;
        mSnippet = options.snippet;
        mIcon = options.icon;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }
}
