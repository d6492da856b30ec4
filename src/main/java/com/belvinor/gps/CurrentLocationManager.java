package com.belvinor.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Nullable;

import com.belvinor.ALCCoreApplication;
import com.belvinor.GlobalVariables;

/**
 * Gives the best device location known right now, without waiting for a fix: the location the
 * screens last stored in GlobalVariables or the last known location of any location provider,
 * whichever is newest.
 */
public class CurrentLocationManager {

    private CurrentLocationManager() {
    }

    /**
     * Returns null when no location is known or location access is not granted.
     */
    @Nullable
    public static Location getBestLocation() {
        Location bestLocation = GlobalVariables.getInstance().getCurrentLocation();

        Context context = ALCCoreApplication.getAppContext();
        LocationManager locationManager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            for (String provider : locationManager.getProviders(true)) {
                Location location;
                try {
                    location = locationManager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    location = null;
                }
                if (isBetter(location, bestLocation)) {
                    bestLocation = location;
                }
            }
        }
        return bestLocation;
    }

    /**
     * A newer fix wins; of two fixes taken at the same time, the more accurate one wins.
     */
    private static boolean isBetter(Location location, Location current) {
        if (location == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        if (location.getTime() != current.getTime()) {
            return location.getTime() > current.getTime();
        }
        return location.getAccuracy() < current.getAccuracy();
    }
}
