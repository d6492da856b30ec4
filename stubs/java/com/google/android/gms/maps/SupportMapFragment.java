// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms:play-services-maps), which
// Maven Central does not serve at a version that still has getMap(). Its view is a blank MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment showing a {@link MapView}.
 */
public class SupportMapFragment extends Fragment {

    private MapView mMapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(inflater.getContext());
        mMapView.onCreate(savedInstanceState);
        return mMapView;
    }

    /** The map, or null before the fragment's view is made. */
    public GoogleMap getMap() {
        return mMapView != null ? mMapView.getMap() : null;
    }
}
