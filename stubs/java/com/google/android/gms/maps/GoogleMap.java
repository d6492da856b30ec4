// Stand-in for Google Maps' GoogleMap (com.google.android.gms:play-services-maps), which Maven
// Central does not serve at a version that still has MapView.getMap(). No map is drawn: markers
// and the camera are kept in memory, and the load and camera-change callbacks are posted to the
// main thread as the real map does after drawing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a {@link MapView}.
 */
public class GoogleMap {

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {

        boolean onMyLocationButtonClick();
    }

    public interface OnMapLoadedCallback {

        void onMapLoaded();
    }

    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private boolean mMyLocationEnabled;
    private boolean mCameraChangePending;

    private OnCameraChangeListener mOnCameraChangeListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMyLocationButtonClickListener mOnMyLocationButtonClickListener;
    private OnMapLoadedCallback mOnMapLoadedCallback;

    private final Runnable mDispatchCameraChange = new Runnable() {
        @Override
        public void run() {
            mCameraChangePending = false;
            if (mOnCameraChangeListener != null) {
                mOnCameraChangeListener.onCameraChange(mCameraPosition);
            }
        }
    };

    GoogleMap(View view) {
        mView = view;
        // The first drawing of the map counts as a camera change.
        postCameraChange();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        mMarkers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.apply(mCameraPosition, mView.getWidth(), mView.getHeight(),
                mView.getResources().getDisplayMetrics().density);
        if (!position.target.equals(mCameraPosition.target) || position.zoom != mCameraPosition.zoom) {
            mCameraPosition = position;
            postCameraChange();
        }
    }

    /** Nothing is drawn, so animating is the same as moving. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        mOnMyLocationButtonClickListener = listener;
    }

    /** The map is ready at once, so the callback runs on the next turn of the main thread. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (callback == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback current = mOnMapLoadedCallback;
                if (current != null) {
                    mOnMapLoadedCallback = null;
                    current.onMapLoaded();
                }
            }
        });
    }

    /** Tells the camera listener set at that time, once for any number of moves before it runs. */
    private void postCameraChange() {
        if (!mCameraChangePending) {
            mCameraChangePending = true;
            mHandler.post(mDispatchCameraChange);
        }
    }
}
