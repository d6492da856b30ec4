// Stand-in for Google Maps' LatLngBounds (com.google.android.gms:play-services-maps), which Maven
// Central does not serve at a version with the API this app uses. A real value class.
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude rectangle. Its longitude range may cross the 180th meridian, in which case
 * the west edge is greater than the east edge.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The middle of the rectangle. */
    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2;
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (west <= east) {
            return new LatLng(lat, (west + east) / 2);
        }
        return new LatLng(lat, (west + east + 360) / 2);
    }

    private static boolean containsLongitude(double west, double east, double lng) {
        if (west <= east) {
            return west <= lng && lng <= east;
        }
        return west <= lng || lng <= east;
    }

    /** Builds the smallest bounds holding every included point. */
    public static final class Builder {

        private double mSouth = Double.POSITIVE_INFINITY;
        private double mNorth = Double.NEGATIVE_INFINITY;
        private double mWest = Double.NaN;
        private double mEast = Double.NaN;

        public Builder() {
        }

        public Builder include(LatLng point) {
            mSouth = Math.min(mSouth, point.latitude);
            mNorth = Math.max(mNorth, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(mWest)) {
                mWest = lng;
                mEast = lng;
            } else if (!containsLongitude(mWest, mEast, lng)) {
                // Grow on the side that gives the narrower range, as the range may wrap.
                if (((mWest - lng) + 360) % 360 < ((lng - mEast) + 360) % 360) {
                    mWest = lng;
                } else {
                    mEast = lng;
                }
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(mWest)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
        }
    }
}
