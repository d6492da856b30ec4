// Stand-in for Google Maps' UiSettings (com.google.android.gms:play-services-maps), which Maven
// Central does not serve at a version with the API this app uses. Settings are only kept.
package com.google.android.gms.maps;

/**
 * Which map controls and gestures are on.
 */
public final class UiSettings {

    private boolean mZoomControlsEnabled = true;
    private boolean mAllGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mAllGesturesEnabled = enabled;
    }
}
