/*
 * Shows bank-branch locations on a tablet, with a map beside a sliding side panel. Inside the
 * panel, a ViewPager pages between a branch list child fragment and a branch detail child
 * fragment. When the activity is created, the fragment works out each branch's distance from the
 * device, sorts the branches and drops a marker for each one. A fused location client connects in
 * onStart, delivers periodic updates between onResume and onPause, and disconnects in onStop; each
 * update re-sorts the list and refreshes it. Three things survive rotation: the map view's own
 * state, whether the panel is visible, and the selected branch.
 */
package com.belvinor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvinor.API.network.location.response.LocationBranch;
import com.belvinor.API.network.location.response.LocationBranchInfo;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import belrinix.utils.MCLog;

/**
 * Registers itself as the listener for Play services connection events, marker and info window
 * clicks, and fused location updates.
 */
public class LocationFragmentTablet extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, LocationListener {
    private final static String LOGID = LocationFragmentTablet.class.getSimpleName();
    /**
     * Bundle key for the panel visibility flag, written in onSaveInstanceState and read in
     * onCreateView.
     */
    private static final String KEY_IS_LIST_CONTAINER_SHOWING = "is_list_container_showing";
    /**
     * Request code handed to the Play services error dialog that servicesConnected shows.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Static, so the GPS providers alert appears at most once per process, across every instance
     * of this fragment.
     */
    private static boolean hasShownGpsAlert = false;
    private MapView mMapView;
    private GoogleMap mMap;
    private ThemeInfo mThemeInfo;
    private Tab mFeatureTab;
    private AlertDialog mLocationAlertDialog;
    private LocationBranchInfo mLocationBranchInfo;
    /**
     * Maps each marker to the position of its branch in the branch list at the moment the markers
     * were added; addMarkersToMap rebuilds it from scratch.
     */
    private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<>();
    private GoogleApiClient mLocationClient;
    private LocationRequest mLocationRequest;
    private LocationManager mLocationManager;
    private boolean mIsRequestingLocationUpdate = false;
    /**
     * Starts true so the panel is visible on first show; onCreateView overwrites it from saved
     * state.
     */
    private boolean isListContainerShowing = true;
    /**
     * Slot 0 holds the list fragment and slot 1 the detail fragment; these are the ViewPager
     * positions, and showDetailFragment casts slot 1.
     */
    private Fragment fragments[] = new Fragment[2];
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    /**
     * Non-null only while the detail page is showing; it is saved across rotation so onResume can
     * reopen the same branch.
     */
    private LocationBranch mSelectBranch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and carry these three keys; every later step reads the
        // theme and the branch info.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
        mLocationBranchInfo = (LocationBranchInfo) getArguments().getSerializable("branch_info");

        // The client is built here so that onStart can call connect on it.
        initLocationClient();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Saving MapView state
        Bundle mapViewSaveState = new Bundle(outState);
        // Needs the map view to exist, so the view must already have been created when state is
        // saved.
        getMapView().onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);

        //Saving isListContainerShowing state
        outState.putBoolean(KEY_IS_LIST_CONTAINER_SHOWING, isListContainerShowing);

        //Saving selectedBranch
        if (mSelectBranch != null) outState.putSerializable("selectedBranch", mSelectBranch);

        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location_tablet, container, false);

        // This is restored before setupViews runs, because setupViews reads the flag to set the
        // panel's initial visibility.
        if (savedInstanceState != null) {
            //Restoring isListContainerShowing state
            isListContainerShowing = savedInstanceState.getBoolean(KEY_IS_LIST_CONTAINER_SHOWING, true);
        }

        setupViews(view);
        return view;
    }

    private void setupViews(View v) {
        v.findViewById(R.id.main_layout).setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        mMapView = (MapView) v.findViewById(R.id.mapview);
        FrameLayout listContainer = (FrameLayout) v.findViewById(R.id.list_container);
        LinearLayout container = (LinearLayout) v.findViewById(R.id.container);
        // The panel width comes from a boolean resource that tells portrait from landscape:
        // 255/250 dp in portrait, 300/295 dp in landscape, with the inner list container 5 dp
        // narrower than the outer container in both.
        if (getResources().getBoolean(R.bool.is_portrait)) {
            container.getLayoutParams().width = ALCUtils.valueToDp(255);
            listContainer.getLayoutParams().width = ALCUtils.valueToDp(250);
        } else {
            container.getLayoutParams().width = ALCUtils.valueToDp(300);
            listContainer.getLayoutParams().width = ALCUtils.valueToDp(295);
        }
        viewPager = (ViewPager) v.findViewById(R.id.location_ipad_viewPager);

        //Show/hide LocationFragmentList
        UIUtils.setVisible(container, isListContainerShowing);
        // Tapping the slider strip toggles the panel, animating it out to the left or in from the
        // right.
        final ImageView sliderStripImage = (ImageView) v.findViewById(R.id.slider_strip_image);
        sliderStripImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When hiding, the panel stays visible until the slide-out ends, so the animation
                // can be seen.
                if (isListContainerShowing) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            isListContainerShowing = false;
                            UIUtils.setVisible(container, isListContainerShowing);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    // The strip gets the same animation object, while the container's
                    // startAnimation actually runs it.
                    sliderStripImage.setAnimation(animation);
                    container.startAnimation(animation);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // When showing, the panel is made visible when the slide-in starts,
                            // otherwise nothing would be drawn during the animation.
                            isListContainerShowing = true;
                            UIUtils.setVisible(container, isListContainerShowing);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    sliderStripImage.setAnimation(animation);
                    container.startAnimation(animation);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The map state nested by onSaveInstanceState is pulled out here, or null on a fresh
        // start.
        Bundle mapViewSavedInstanceState = null;
        if (savedInstanceState != null) {
            mapViewSavedInstanceState = savedInstanceState.getBundle("mapViewSaveState");
        }

        // The MapView lifecycle has to be forwarded, beginning with onCreate, before its map is
        // fetched in setUpMapIfNeeded.
        getMapView().onCreate(mapViewSavedInstanceState);

        // Initializes the Maps API before the map is used
        MapsInitializer.initialize(getActivity());

        // This registers the click listeners once; addMarkersToMap then draws onto the same map.
        setUpMapIfNeeded();
        // Sorting happens before the markers are added, so the indices stored per marker match the
        // sorted list positions that onInfoWindowClick reads. The client only connects from
        // onStart onward, so at this point getLocation usually falls back to the globally stored
        // location.
        updateDistanceAndSortBranchItems(mLocationBranchInfo.getBranchList());
        addMarkersToMap(mLocationBranchInfo.getBranchList());

        LocationListFragment locationListFragment = null;
        LocationDetailFragment locationDetailFragment = null;
        // On a fresh start the list fragment gets the same arguments as this fragment, while the
        // detail fragment gets only the theme and tab; its branch is set later by
        // showDetailFragment.
        if (savedInstanceState == null) {
            locationListFragment = new LocationListFragment();
            locationListFragment.setArguments(getArguments());

            locationDetailFragment = new LocationDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_theme_info", mThemeInfo);
            bundle.putParcelable("key_tab", mFeatureTab);
            locationDetailFragment.setArguments(bundle);
        } else {
            //Restoring fragment state, if exists
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof LocationListFragment) {
                    locationListFragment = (LocationListFragment) fragment;
                } else if (fragment instanceof LocationDetailFragment) {
                    locationDetailFragment = (LocationDetailFragment) fragment;
                }
            }

            //Restoring mSelectedBranch, if exists
            mSelectBranch = (LocationBranch) savedInstanceState.getSerializable("selectedBranch");
        }

        fragmentManager = getChildFragmentManager();
        fragments[0] = locationListFragment;
        fragments[1] = locationDetailFragment;

        // The adapter hands back the held instances instead of creating new ones, and always
        // reports a count of two pages.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        };

        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * For each branch with valid coordinates, this stores the distance in meters from the device
     * location and a kilometre string. Branches with invalid coordinates keep whatever distance
     * they already had. The list is then sorted in place in ascending distance, which reorders
     * mLocationBranchInfo itself.
     */
    private void updateDistanceAndSortBranchItems(List<LocationBranch> branches) {
        Location location = getLocation();
        for (LocationBranch branch : branches) {
            if (ALCUtils.isLatLngValid(branch.getLatitude(), branch.getLongitude())) {
                double dist = LocationUtils.getDistanceInMeters(branch.getLatitude(), branch.getLongitude(), location);
                branch.setDistance(dist);
                branch.setDistanceWithUnit(LocationUtils.getDistance(dist, LocationUtils.DISTANCE_KM));
            }
        }
        Collections.sort(branches, new DistanceComparator());
    }

    /**
     * Called by the fused provider and directly from onConnected. The passed location is not read;
     * updateDistanceAndSortBranchItems fetches its own through getLocation. Nothing happens until
     * the list fragment is in slot 0 and branch info exists.
     */
    @Override
    public void onLocationChanged(Location location) {
        //Update location list wih any changes in branches and device location
        if (fragments[0] != null && fragments[0] instanceof LocationListFragment && mLocationBranchInfo != null) {
            // The host activity's loading view is shown before the list is re-sorted and
            // refreshed.
            showLoadingView(true);
            updateDistanceAndSortBranchItems(mLocationBranchInfo.getBranchList());
            ((LocationListFragment) fragments[0]).refreshBranchList(mLocationBranchInfo);
        }
    }

    private void setUpMap() {
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setMyLocationEnabled(true);
    }

    /**
     * getMap may return null while the map is unavailable; mMap then stays null, and a later call
     * retries and registers the listeners only once.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the MapView.
            mMap = getMapView().getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        try {
            // Looks up the branch index stored for this marker and checks it against the current
            // list size before opening that branch's detail page through the parent fragment.
            int position = mMarkerObjectMap.get(marker);
            final int size = mLocationBranchInfo.getBranchList().size();
            if (position != -1 && position < size) {
                LocationBranch branchObj = mLocationBranchInfo.getBranchList().get(position);
                ((LocationHostFragment) getParentFragment()).pushLocationDetailFragment(branchObj);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the Maps default for a marker tap: the camera moves to the marker
        // and its info window opens.
        return false;
    }

    public void clearMap() {
        // A null map means there is nothing drawn yet, so there is nothing to clear.
        if (mMap != null) {
            mMap.clear();
        }
    }

    /**
     * Clears the map and the marker index map, then adds a marker only for branches with valid
     * coordinates, keyed to the branch's list index. For example, with three branches where the
     * second is invalid, the markers map to 0 and 2. An exception at any point is printed, and the
     * remaining markers are skipped.
     */
    private void addMarkersToMap(final List<LocationBranch> list) {
        clearMap();
        mMarkerObjectMap.clear();

        try {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean shouldAnimateCamera = false;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    LocationBranch branch = list.get(i);
                    LatLng point = null;
                    if (ALCUtils.isLatLngValid(branch.getLatitude(), branch.getLongitude())) {
                        shouldAnimateCamera = true;
                        point = new LatLng(branch.getLatitude(), branch.getLongitude());
                        // The marker is added through the map view's map, and its title and
                        // snippet show the branch name and address in the info window.
                        Marker marker = getMapView().getMap().addMarker(new MarkerOptions()
                                .position(point)
                                .title(branch.getBranchName())
                                .snippet(branch.getAddress())
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.marker)));

                        // Builder includes the msg marker. Panning and Zooming will done so as all of markers will be in bounds
                        builder.include(point);
                        mMarkerObjectMap.put(marker, i);
                    }
                }

                // The camera moves only when at least one marker was placed; otherwise the bounds
                // builder would have no points.
                if (shouldAnimateCamera) {
                    // RUn CameraUpdateFactory once MapView has loaded using Callback,
                    // else CameraUpdateFactory will be async and it is not possible to proper panning and zooming
                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            // A bounds-based camera update needs the map to be laid out, which is
                            // why it waits for the load callback; 50 is the padding in pixels
                            // around the bounds.
                            mMap.animateCamera(CameraUpdateFactory
                                    .newLatLngBounds(builder.build(), 50));
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting is asynchronous; the result arrives in onConnected, which starts the location
        // updates.
        mLocationClient.connect();
    }

    private void initLocationClient() {
        mLocationClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // High-accuracy updates about every two minutes, and never more often than once a minute.
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(120000);//in millis 120000 = 2 minutes
        mLocationRequest.setFastestInterval(60000);//in millis 60000 = 1 minute
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The location manager is used only to check whether the network or GPS provider is
        // enabled.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    private void stopLocationUpdate() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
    }

    private void startLocationUpdate() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
    }

    /**
     * Returns whether Play services is available. On a recoverable error it also shows the Play
     * services dialog using request code 9000; otherwise it only logs.
     */
    private boolean servicesConnected() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        boolean isGooglePlayServiceAvailable = true;

        // If Google Play services is not available
        if (resultCode != ConnectionResult.SUCCESS) {
            isGooglePlayServiceAvailable = false;
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode,
                        getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                MCLog.e(LOGID, "This device is not supported.");
            }

        }

        return isGooglePlayServiceAvailable;
    }

    /**
     * Checks Play services, possibly shows the providers alert, and reads the last fused location
     * only while the client is connected, storing it globally. If this yields nothing or throws,
     * it returns whatever GlobalVariables already holds, which may be null.
     */
    public Location getLocation() {
        Location mLocation = null;
        try {
            if (servicesConnected()) {
                MCLog.e(LOGID, "Google play service available");
                showLocationProviderAlert();
                mLocation = mLocationClient.isConnected()
                        ? LocationServices.FusedLocationApi.getLastLocation(mLocationClient) : null;

                if (mLocation != null) {
                    GlobalVariables.getInstance().setCurrentLocation(mLocation);
                }
            } else {
                MCLog.e(LOGID, "Google play service not available");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Try fetching the default last/current location, if still null.
        if (mLocation == null) {
            mLocation = GlobalVariables.getInstance().getCurrentLocation();
        }
        return mLocation;
    }

    /**
     * Shows a non-cancelable dialog only when neither the network nor the GPS provider is enabled
     * and the alert has not been shown before in this process.
     */
    private void showLocationProviderAlert() {
        if (!isLocationProvidersEnabled() && !hasShownGpsAlert) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());

            builder.setMessage(
                    getString(R.string.alert_gps_providers_message))
                    .setCancelable(false)
                    .setPositiveButton(
                            getString(R.string.btn_gsp_settings),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // The global flag is set before the app leaves for the system
                                    // location settings screen.
                                    GlobalVariables.isComingFromOutsideApp = true;
                                    startActivity(new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                    .setNegativeButton(getString(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            // Kept in a field so onDestroy can dismiss it if it is still showing.
            mLocationAlertDialog = builder.create();
            mLocationAlertDialog.show();
            hasShownGpsAlert = true;
        }
    }

    /**
     * Null until setupViews has run.
     */
    protected MapView getMapView() {
        return mMapView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getMapView() != null) {
            getMapView().onResume();
        }
        // This restarts updates that onPause removed. On the first resume the client is usually
        // still connecting, so onConnected starts the updates instead.
        if (mLocationClient != null && mLocationClient.isConnected()
                && mLocationRequest != null) {
            startLocationUpdate();
        }

        //Display detail page if last item was selected before rotation, else list
        if (mSelectBranch != null) {
            showDetailFragment(mSelectBranch);
        } else {
            showListFragment();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (getMapView() != null) {
            getMapView().onLowMemory();
        }
    }

    @Override
    public void onPause() {
        // The map view is paused before the fragment. Location updates are then removed, but the
        // client stays connected until onStop.
        if (getMapView() != null) {
            getMapView().onPause();
        }
        super.onPause();

        if (mLocationClient != null && mLocationRequest != null
                && mLocationClient.isConnected()) {
            stopLocationUpdate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the connect call in onStart.
        if (mLocationClient != null && mLocationClient.isConnected()) {
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The alert is dismissed here so it does not outlive its activity.
        if (mLocationAlertDialog != null && mLocationAlertDialog.isShowing())
            mLocationAlertDialog.dismiss();
        if (getMapView() != null) {
            getMapView().onDestroy();
        }
    }

    private boolean isLocationProvidersEnabled() {
        // True if either provider is enabled; false only when both are disabled.
        return mLocationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {

    }

    @Override
    public void onConnected(Bundle arg0) {
        // Seeds the global location and refreshes the list once right away, then starts periodic
        // updates.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        if (location != null) {
            GlobalVariables.getInstance().setCurrentLocation(location);
            onLocationChanged(location);
        }
        if (mLocationClient != null && mLocationRequest != null) {
            startLocationUpdate();
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    public void showLoadingView(boolean show) {
        // Skipped while detached; the host activity must be a BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingView(show);
        }
    }

    /**
     * Comparator class for sorting LocationBranch objects based on distance
     *
     */
    private class DistanceComparator implements Comparator<LocationBranch> {

        @Override
        public int compare(LocationBranch b1, LocationBranch b2) {
            // Sorts in ascending order: for example, 120.0 against 80.5 yields 1, so the 80.5
            // branch comes first, and equal distances yield 0.
            return b1.getDistance() < b2.getDistance() ? -1 : b1.getDistance() == b2
                    .getDistance() ? 0 : 1;
        }
    }

    private LocationHostFragment getLocationHostFragment(){
        // The parent must be a LocationHostFragment; the toolbar and main fragment are both
        // reached through it.
        return (LocationHostFragment) getParentFragment();
    }

    private ALCToolbar getMainFragmentToolbar(){
        return getLocationHostFragment().getMainFragmentToolbar();
    }

    public MainFragment getMainFragment(){
        return getLocationHostFragment().getMainFragment();
    }

    /**
     * Records the selection and hands the branch to the detail fragment before paging, so its
     * content is already in place during the slide. It also swaps the toolbar's navigation icon
     * for a back arrow that returns to the list.
     */
    public void showDetailFragment(LocationBranch bObj) {
        this.mSelectBranch = bObj;
        //Setting bObj to Fragment so the value will be loaded before animation
        ((LocationDetailFragment) fragments[1]).setBranchTablet(bObj);
        viewPager.setCurrentItem(1, true);
        getMainFragmentToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        getMainFragmentToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListFragment();
            }
        });
    }

    /**
     * Pages back to the list, restores the main toolbar buttons, and clears the selection so that
     * a later save and restore shows the list.
     */
    public void showListFragment() {
        viewPager.setCurrentItem(0, true);
        getMainFragment().setupToolBarButtons();
        mSelectBranch = null;
    }
}
