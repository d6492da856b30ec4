/*
 * Shows a tablet screen with a map of branch locations and a sliding side panel whose pager
 * switches between a branch list and a branch detail page. Branch data comes from the fragment
 * arguments. When the activity is created, and on each location fix, every branch with valid
 * coordinates gets its distance from the current location, the list is sorted nearest first, and
 * markers are redrawn with a map from each marker to its branch's index. The embedded MapView is
 * driven by forwarding fragment lifecycle calls to it. The fused location client connects in
 * onStart, receives updates while resumed and disconnects in onStop.
 */
package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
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
 * Implements every callback interface itself, so this fragment is passed as the listener to the
 * location client, the map, the location request and its list child fragment.
 */
public class NewLocationFragmentTablet extends FeatureFragment implements FragmentNavigationListener,
        NewLocationListFragment.Listener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, LocationListener {
    private static final String TAG = NewLocationFragmentTablet.class.getSimpleName();

    private static final String ARGUMENT_BRANCH_INFO = "branchInfo";
    /**
     * Request code handed to the Play services error dialog shown by servicesConnected.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Saved-state key for whether the slide-out list panel is visible.
     */
    private static final String KEY_IS_LIST_CONTAINER_SHOWING = "is_list_container_showing";
    private GoogleMap mMap;
    private GoogleApiClient mLocationClient;
    private LocationRequest mLocationRequest;
    private AlertDialog mLocationAlertDialog;
    private LocationManager mLocationManager;
    /**
     * Used to track whether the location providers alert has already been shown
     */
    private static boolean hasShownGpsAlert = false;
    private boolean mIsRequestingLocationUpdate = false;
    /**
     * Starts true so the panel is open on first creation; onCreateView restores it from saved
     * state and the slide animations flip it.
     */
    private boolean isListContainerShowing = true;

    /**
     * Maps each marker to the index of its branch in the branch list, in the order the list had
     * when the markers were drawn; addMarkersToMap rebuilds it from scratch each time, so indices
     * follow the latest sort.
     */
    private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<>();
    /**
     * Non-null while the detail page is showing; it is saved across recreation so onResume can
     * reopen that branch's detail page.
     */
    private LocationBranch mSelectBranch;

    private Listener mListener;

    private View mMainLayout;
    private MapView mMapView;
    private LinearLayout container;
    private ViewPager viewPager;
    private ImageView sliderStripImage;
    private FragmentManager fragmentManager;

    /**
     * Pager pages: index 0 holds the list fragment and index 1 the detail fragment, filled in
     * onActivityCreated.
     */
    private Fragment[] fragments = new Fragment[2];

    private LocationBranchInfo mLocationBranchInfo;

    /**
     * The whole argument bundle is later reused as the list child's arguments, so the list
     * fragment reads the same keys, including the branch info.
     */
    public static NewLocationFragmentTablet newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, LocationBranchInfo locationBranchInfo) {
        NewLocationFragmentTablet fragment = new NewLocationFragmentTablet();
        final Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putSerializable(ARGUMENT_BRANCH_INFO, locationBranchInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When nested, the parent fragment must implement Listener, otherwise the activity must;
        // if the chosen one does not, the cast throws ClassCastException.
        if (getParentFragment() != null)
            mListener = (Listener) getParentFragment();
        else
            mListener = (Listener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The branch list inside this object is sorted in place later, so every holder of the same
        // object sees the new order.
        mLocationBranchInfo = (LocationBranchInfo) getArguments().getSerializable(ARGUMENT_BRANCH_INFO);
        // Built here so that onStart, which runs later, has a client to connect.
        initLocationClient();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The MapView writes into its own bundle, stored under its own key and handed back to
        // MapView.onCreate in onActivityCreated.
        Bundle mapViewSaveState = new Bundle(outState);
        getMapView().onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
        outState.putBoolean(KEY_IS_LIST_CONTAINER_SHOWING, isListContainerShowing);
        // Written only when a branch is selected; on restore, a missing key reads back as null,
        // which means the list page.
        if (mSelectBranch != null) {
            outState.putSerializable("selectedBranch", mSelectBranch);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mMainLayout.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        // Only pages that are already added are themed; on first creation this runs from
        // onCreateView before the array is filled, so only the background colour changes.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof NewLocationListFragment) {
                if (fragment.isAdded()) {
                    ((NewLocationListFragment) fragment).setTheme(themeInfo);
                }
            } else if (fragment != null && fragment instanceof NewLocationDetailFragment) {
                if (fragment.isAdded())
                    ((NewLocationDetailFragment) fragment).setTheme(themeInfo);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_new_location_tablet, container, false);
        if (savedInstanceState != null) {
            // Read before setupViews, which applies this flag to the panel's initial visibility.
            isListContainerShowing = savedInstanceState.getBoolean(KEY_IS_LIST_CONTAINER_SHOWING, true);
        }
        setupViews(v);
        applyTheme(getThemeInfo());
        return v;
    }

    private void setupViews(View v) {
        mMainLayout = v.findViewById(R.id.main_layout);
        mMapView = (MapView) v.findViewById(R.id.mapview);
        FrameLayout listContainer = (FrameLayout) v.findViewById(R.id.list_container);
        container = (LinearLayout) v.findViewById(R.id.container);
        // Orientation decides the panel width, and in both cases the outer container is 5 units
        // wider than the list container inside it.
        if (getResources().getBoolean(R.bool.is_portrait)) {
            container.getLayoutParams().width = ALCUtils.valueToDp(255);
            listContainer.getLayoutParams().width = ALCUtils.valueToDp(250);
        } else {
            container.getLayoutParams().width = ALCUtils.valueToDp(300);
            listContainer.getLayoutParams().width = ALCUtils.valueToDp(295);
        }
        viewPager = (ViewPager) v.findViewById(R.id.location_ipad_viewPager);
        UIUtils.setVisible(container, isListContainerShowing);
        sliderStripImage = (ImageView) v.findViewById(R.id.slider_strip_image);
        sliderStripImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleTouchEvent();
            }
        });

        // A horizontal swipe on the strip also toggles the panel. The raw x is kept on
        // ACTION_DOWN; on ACTION_UP a move of more than 50 px either way toggles and consumes the
        // event, so the click listener does not toggle a second time. For example, down at 400 and
        // up at 460 toggles here, while up at 430 returns false and lets the tap reach the click
        // listener.
        sliderStripImage.setOnTouchListener(new View.OnTouchListener() {
            int x = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = (int) event.getRawX();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int afterX = (int) event.getRawX();
                    if ((x + 50) < afterX || (x - 50) > afterX) {
                        handleTouchEvent();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void handleTouchEvent() {
        // When hiding, the panel is set invisible only at animation end so the slide-out stays
        // visible. When showing, it is made visible at animation start. The flag changes inside
        // these callbacks, so a tap during an animation still sees the old state.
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
            // The strip shares the same Animation object, so it slides with the panel once the
            // container starts it.
            sliderStripImage.setAnimation(animation);
            container.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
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

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle mapViewSavedInstanceState = null;
        if (savedInstanceState != null)
            mapViewSavedInstanceState = savedInstanceState.getBundle("mapViewSaveState");


        // MapView.onCreate must run before getMap is called in setUpMapIfNeeded; the bundle is
        // null on a fresh start.
        getMapView().onCreate(mapViewSavedInstanceState);
        // Initialised before addMarkersToMap uses BitmapDescriptorFactory for marker icons.
        MapsInitializer.initialize(getActivity());
        setUpMapIfNeeded();

        // Sorting must come before drawing markers, because the marker map stores indices into the
        // sorted list.
        updateDistanceAndSortBranchItems(mLocationBranchInfo.getBranchList());
        addMarkersToMap(mLocationBranchInfo.getBranchList());


        NewLocationListFragment locationListFragment = null;
        NewLocationDetailFragment locationDetailFragment = null;
        // On a fresh start, both children are created. The detail page starts with a null branch
        // and is filled later through setBranchTablet.
        if (savedInstanceState == null) {
            locationListFragment = new NewLocationListFragment();
            locationListFragment.setArguments(getArguments());
            locationDetailFragment = NewLocationDetailFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), null);
        } else {
            // After recreation, the child fragment manager has already restored both children, so
            // they are reused rather than duplicated.
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof NewLocationListFragment)
                    locationListFragment = (NewLocationListFragment) fragment;
                else if (fragment instanceof NewLocationDetailFragment)
                    locationDetailFragment = (NewLocationDetailFragment) fragment;
            }
            mSelectBranch = (LocationBranch) savedInstanceState.getSerializable("selectedBranch");

        }

        fragmentManager = getChildFragmentManager();


        fragments[0] = locationListFragment;
        fragments[1] = locationDetailFragment;
        // The adapter always serves the two array entries, so the array must be filled before the
        // pager asks for items.
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Branches with invalid coordinates are skipped and keep whatever distance they already hold,
     * yet they are still sorted with the rest. The location may be null here and is passed on as
     * is.
     */
    private void updateDistanceAndSortBranchItems(List<LocationBranch> branches) {
        final Location location = getLocation();
        for (LocationBranch branch : branches) {
            if (ALCUtils.isLatLngValid(branch.getLatitude(), branch.getLongitude())) {
                double dist = LocationUtils.getDistanceInMeters(branch.getLatitude(), branch.getLongitude(), location);
                branch.setDistance(dist);
                branch.setDistanceWithUnit(LocationUtils.getDistance(dist, LocationUtils.DISTANCE_KM));
            }
        }
        // Sorts in place and ascending through DistanceComparator, so index 0 is the nearest
        // branch.
        Collections.sort(branches, new DistanceComparator());
    }

    @Override
    public void onRefresh() {
        // Refresh requests from the list child are passed up to the listener resolved in onAttach,
        // if still attached.
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    @Override
    public void onBranchItemClick(@NonNull LocationBranch branch) {
        showDetailFragment(branch);
    }

    @Override
    public void addFragmentOnTop(Fragment fragment) {
        // Navigation requests from the children are forwarded to the inherited navigation listener
        // when one is set.
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.addFragmentOnTop(fragment);

        }
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int n) {
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        if (mFragmentNavigationListener != null)
            mFragmentNavigationListener.removeFragmentFromTop(fragment);
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void toggleDrawer() {
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.toggleDrawer();
        }
    }

    /**
     * The passed location is not used directly: distances are recomputed from getLocation, then
     * markers are redrawn and the list page is refreshed. All of this happens only once the list
     * page exists, which is not yet the case if onConnected fires before onActivityCreated.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (fragments[0] != null) {
            if (fragments[0] instanceof NewLocationListFragment) {
                if (mLocationBranchInfo != null) {
                    updateDistanceAndSortBranchItems(mLocationBranchInfo.getBranchList());
                    addMarkersToMap(mLocationBranchInfo.getBranchList());
                    ((NewLocationListFragment) fragments[0]).refreshBranchList(mLocationBranchInfo);
                }

            }
        }

    }

    /**
     * Implemented by the parent fragment or activity to reload branch data.
     */
    public interface Listener {
        public void onRefresh();
    }

    private void setUpMap() {
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        // Turns on the map's own my-location layer; the two click listeners are handled by this
        // fragment.
        mMap.setMyLocationEnabled(true);
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // getMap may return null when the map is not ready; then no listeners are set, and a
            // later call retries because mMap stays null.
            mMap = getMapView().getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Turns the clicked marker into its branch through the marker map and asks the parent host
     * fragment to push that branch's detail page; indices outside the current list are ignored.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

        try {
            int position = mMarkerObjectMap.get(marker);
            int size = mLocationBranchInfo.getBranchList().size();

            if (position != -1 && position < size) {
                LocationBranch branch = mLocationBranchInfo.getBranchList().get(position);
                ((NewLocationHostFragment) getParentFragment()).pushLocationDetailFragment(branch);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            Log.e(TAG, "Error: ", ex);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker behaviour of showing the info window and
        // centring on the marker.
        return false;
    }

    public void clearMap() {
        if (mMap != null)
            mMap.clear();
    }

    private void addMarkersToMap(List<LocationBranch> branches) {
        // Clearing both the map and the index map first means repeated calls never leave duplicate
        // markers or stale indices.
        clearMap();
        mMarkerObjectMap.clear();
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean shouldAnimateCamera = false;
            if ((branches != null) && (branches.size() > 0)) {
                for (int i = 0; i < branches.size(); i++) {
                    LocationBranch branch = branches.get(i);
                    // Index i is the position in the full list, so skipped branches leave gaps: if
                    // branch 0 is invalid and branch 1 is valid, the only marker maps to 1.
                    if (ALCUtils.isLatLngValid(branch.getLatitude(), branch.getLongitude())) {
                        shouldAnimateCamera = true;
                        LatLng latLng = new LatLng(branch.getLatitude(), branch.getLongitude());
                        Marker marker = getMapView().getMap().addMarker(new MarkerOptions().position(latLng).title(branch.getBranchName())
                                .snippet(branch.getAddress()).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
                        builder.include(latLng);
                        mMarkerObjectMap.put(marker, i);
                    }
                }
                // The camera moves only when at least one marker was added. It waits for the map
                // to finish loading because newLatLngBounds needs a laid-out map, and it fits all
                // markers with 50 px padding.
                if (shouldAnimateCamera)
                    mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            mMap.animateCamera(
                                    CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                        }
                    });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connection results arrive in onConnected or onConnectionFailed; onStop disconnects
        // again.
        mLocationClient.connect();
    }


    private void initLocationClient() {
        mLocationClient = new GoogleApiClient.Builder(getActivity()).
                addApi(LocationServices.API).
                addConnectionCallbacks(this).
                addOnConnectionFailedListener(this).
                build();
        mLocationRequest = new LocationRequest();
        // Updates every 120000 ms (2 minutes) but no faster than every 60000 ms (1 minute), at
        // high accuracy.
        mLocationRequest.setInterval(120000);
        mLocationRequest.setFastestInterval(60000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Used only to check whether the network or GPS provider is enabled.
        mLocationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
    }


    private void stopLocationUpdate() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
    }

    private void startLocationUpdate() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
    }

    /**
     * Returns true only when Play services reports SUCCESS. Otherwise it shows the resolution
     * dialog for recoverable errors, or logs for unsupported devices.
     */
    private boolean servicesConnected() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                MCLog.e(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Takes the fused client's last fix only when Play services is available and the client is
     * connected, caching it globally. Otherwise it falls back to the globally cached location,
     * which may still be null. It may also show the location providers alert.
     */
    public Location getLocation() {
        Location currentLocation = null;
        try {
            if (servicesConnected()) {
                MCLog.e(TAG, "Google play service available");
                showLocationProviderAlert();
                currentLocation = mLocationClient.isConnected()
                        ? LocationServices.FusedLocationApi.getLastLocation(mLocationClient) : null;
                if (currentLocation != null) {
                    GlobalVariables.getInstance().setCurrentLocation(currentLocation);
                }
            } else {
                MCLog.e(TAG, "Google play service not available");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (currentLocation == null) {
            currentLocation = GlobalVariables.getInstance().getCurrentLocation();
        }
        return currentLocation;
    }

    /**
     * Orders branches by ascending distance, returning 0 for equal distances so those keep a
     * consistent relative order.
     */
    private class DistanceComparator implements Comparator<LocationBranch> {
        @Override
        public int compare(LocationBranch branch1, LocationBranch branch2) {
            return (branch1.getDistance() < branch2.getDistance()) ? -1 : ((branch1.getDistance() == branch2.getDistance()) ? 0 : 1);
        }
    }

    private void showLocationProviderAlert() {
        // Shown only when both providers are off, and at most once per process because the flag is
        // static; the flag is set as soon as the dialog shows, whichever button is pressed.
        if (!isLocationProvidersEnabled() && !hasShownGpsAlert) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.alert_gps_providers_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.btn_gsp_settings), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Marks the next return to the app as coming from outside before
                            // opening the system location settings.
                            GlobalVariables.isComingFromOutsideApp = true;
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            mLocationAlertDialog = builder.create();
            mLocationAlertDialog.show();
            hasShownGpsAlert = true;
        }
    }

    protected MapView getMapView() {
        return mMapView;
    }

    @Override
    public void onResume() {
        // Location updates were removed in onPause, so they restart here if the client is still
        // connected. The page then follows mSelectBranch, which restores the detail page after
        // recreation.
        super.onResume();
        if (getMapView() != null)
            getMapView().onResume();
        if (mLocationClient != null && mLocationClient.isConnected()) {
            if (mLocationRequest != null)
                startLocationUpdate();
        }
        if (mSelectBranch != null) {
            showDetailFragment(mSelectBranch);
        } else {
            showListFragment();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (getMapView() != null)
            getMapView().onLowMemory();
    }

    @Override
    public void onPause() {
        // The map is paused before super.onPause, mirroring onResume where the map resumes after
        // super.
        if (getMapView() != null)
            getMapView().onPause();
        super.onPause();
        if (mLocationClient != null && mLocationRequest != null && mLocationClient.isConnected())
            stopLocationUpdate();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocationClient != null && mLocationClient.isConnected())
            mLocationClient.disconnect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the alert does not outlive the fragment.
        if (mLocationAlertDialog != null && mLocationAlertDialog.isShowing())
            mLocationAlertDialog.dismiss();
        if (getMapView() != null)
            getMapView().onDestroy();
    }

    private boolean isLocationProvidersEnabled() {
        // True if either the network or the GPS provider is enabled.
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The last known fix is processed at once so distances and markers update before the first
        // periodic update arrives.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        if (currentLocation != null) {
            GlobalVariables.getInstance().setCurrentLocation(currentLocation);
            onLocationChanged(currentLocation);
        }
        if (mLocationClient != null && mLocationRequest != null) {
            startLocationUpdate();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Requires the pager and fragments[1] to exist, so it must run after onActivityCreated. The
     * parent toolbar's navigation button becomes a back arrow that returns to the list and lets
     * the host fragment restore its own navigation action.
     */
    public void showDetailFragment(LocationBranch branch) {
        mSelectBranch = branch;
        ((NewLocationDetailFragment) fragments[1]).setBranchTablet(branch);
        viewPager.setCurrentItem(1, true);
        getParentToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
        getParentToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListFragment();
                Fragment fragment = getParentFragment();
                if (fragment instanceof NewLocationHostFragment) {
                    ((NewLocationHostFragment) fragment).setNavigationAction();
                }
            }
        });
    }

    /**
     * Returns null when the parent is not a NewLocationHostFragment.
     */
    public NewALCToolbar getParentToolbar() {
        NewALCToolbar newALCToolbar = null;
        Fragment fragment = getParentFragment();
        if (fragment instanceof NewLocationHostFragment) {
            newALCToolbar = ((NewLocationHostFragment) fragment).getToolbar();
        }
        return newALCToolbar;
    }

    public void showListFragment() {
        viewPager.setCurrentItem(0, true);
        // Clearing the selection makes onResume and saved state return to the list page.
        mSelectBranch = null;
    }

    @Override
    public boolean onBackPressed() {
        boolean onBackPressedEventHandled = true;
        // Back is handled only on the detail page; on the list page it returns false so the caller
        // handles it.
        if (viewPager.getCurrentItem() == 1) {
            showListFragment();
            Fragment fragment = getParentFragment();
            if (fragment instanceof NewLocationHostFragment) {
                ((NewLocationHostFragment) fragment).setNavigationAction();
            }
        } else {
            onBackPressedEventHandled = false;
        }
        return onBackPressedEventHandled;
    }
}
