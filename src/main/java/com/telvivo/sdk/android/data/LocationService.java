package com.telvivo.sdk.android.data;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Gets one location fix for the location questions of a form, from the network provider when it
 * is on, else from GPS. Without a fix within the time limit the last known location is used, or
 * null is reported. The caller must hold the location permission.
 */
public class LocationService {

    private static final long UPDATE_TIMEOUT_MILLIS = 30 * 1000;

    public interface LocationCallback {
        void updateQuestionLocation(String questionId, Location location);
    }

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String[] questionIds;
    private LocationCallback callback;
    private String provider;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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
    };

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            deliver(getLastKnownLocation());
        }
    };

    public LocationService(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts one update for the given questions. An update still running is replaced.
     */
    public void beginSingleUpdateForQuestion(String[] questionIds, LocationCallback callback) {
        updateFinished();
        this.questionIds = questionIds;
        this.callback = callback;

        provider = null;
        if (locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            }
        }

        if (provider == null) {
            deliver(null);
            return;
        }

        try {
            locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
            handler.postDelayed(timeoutRunnable, UPDATE_TIMEOUT_MILLIS);
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            deliver(null);
        }
    }

    /**
     * Stops listening for the update that is running, if any.
     */
    public void updateFinished() {
        handler.removeCallbacks(timeoutRunnable);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private Location getLastKnownLocation() {
        if (locationManager == null || provider == null) {
            return null;
        }
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reports the location to every waiting question once.
     */
    private void deliver(Location location) {
        String[] ids = questionIds;
        LocationCallback target = callback;
        questionIds = null;
        callback = null;
        updateFinished();

        if (ids == null || target == null) {
            return;
        }
        for (String questionId : ids) {
            target.updateQuestionLocation(questionId, location);
        }
    }
}
