// Stand-in for Google Maps' CameraUpdate (com.google.android.gms:play-services-maps), which Maven
// Central does not serve at a version with the API this app uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move made by {@link CameraUpdateFactory}: a new target and zoom, a zoom step, or bounds
 * to fit.
 */
public final class CameraUpdate {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /** Width in dp of the whole world at zoom 0. */
    private static final double WORLD_DP = 256;

    private final LatLng mTarget;
    private final float mZoom;
    private final float mZoomBy;
    private final LatLngBounds mBounds;
    private final int mPadding;

    CameraUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mZoomBy = zoomBy;
        mBounds = bounds;
        mPadding = padding;
    }

    /**
     * The camera position after this move, for a map view of the given size in pixels.
     */
    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        if (mBounds != null) {
            return new CameraPosition(mBounds.getCenter(), fitZoom(width, height, density));
        }
        LatLng target = mTarget != null ? mTarget : current.target;
        float zoom = Float.isNaN(mZoom) ? current.zoom + mZoomBy : mZoom;
        return new CameraPosition(target, clamp(zoom));
    }

    /** The largest zoom at which the bounds, with the padding round them, fit in the view. */
    private float fitZoom(int width, int height, float density) {
        double west = mBounds.southwest.longitude;
        double east = mBounds.northeast.longitude;
        double lngFraction = (east >= west ? east - west : east - west + 360) / 360;
        double latFraction = (mercator(mBounds.northeast.latitude) - mercator(mBounds.southwest.latitude))
                / (2 * Math.PI);
        // An unmeasured view is taken as one world tile wide and high.
        double usableWidth = width > 0 ? (width - 2.0 * mPadding) / density : WORLD_DP;
        double usableHeight = height > 0 ? (height - 2.0 * mPadding) / density : WORLD_DP;
        double zoom = MAX_ZOOM;
        if (lngFraction > 0) {
            zoom = Math.min(zoom, log2(Math.max(usableWidth, 1) / (WORLD_DP * lngFraction)));
        }
        if (latFraction > 0) {
            zoom = Math.min(zoom, log2(Math.max(usableHeight, 1) / (WORLD_DP * latFraction)));
        }
        return clamp((float) zoom);
    }

    private static double mercator(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
