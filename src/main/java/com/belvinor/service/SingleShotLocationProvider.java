/*
 * Resolves the location service, asks it for the best enabled provider at coarse accuracy and
 * registers a listener for exactly one update; the fix reaches the callback from that listener
 * only. The method returns at once, and the location arrives later. Because the listener is given
 * the main looper, the callback always runs on the main thread, whatever thread made the request.
 */
package com.belvinor.service;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Asks the system once for the device's location and hands the fix to the callback. Nothing is
 * reported when no provider is enabled or the location permission is missing.
 */
public class SingleShotLocationProvider {

    public interface LocationCallback {
        void onNewLocationAvailable(Location location);
    }

    public static void requestSingleUpdate(final Context context, final LocationCallback callback) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        try {
            // With enabledOnly true, only enabled providers are considered, and null comes back
            // when none meets the coarse criteria.
            String provider = locationManager.getBestProvider(criteria, true);
            if (provider == null) {
                return;
            }
            // Only onLocationChanged forwards anything; status, enable and disable events are
            // ignored, so the caller hears nothing besides the fix.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onNewLocationAvailable(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Thrown when the location permission is not granted; it is only logged, so the caller
            // gets neither a location nor an error.
            e.printStackTrace();
        }
    }
}
