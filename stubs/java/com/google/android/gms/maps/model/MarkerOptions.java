// Stand-in for Google Maps' MarkerOptions (com.google.android.gms:play-services-maps), which Maven
// Central does not serve at a version with the API this app uses.
package com.google.android.gms.maps.model;

/**
 * What a marker added to the map looks like.
 */
public final class MarkerOptions {

    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
