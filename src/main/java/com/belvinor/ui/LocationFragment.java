/*
 * Shows the branches passed in the fragment arguments as a list sorted by distance from the
 * current location. On phone-size containers it also plots them as map markers. onCreate reads the
 * theme, tab and branch data. onActivityCreated sets up the list, the optional map and the
 * location listener, then fills the adapter through setBranchInfoToAdapter, which runs again on
 * every location change so distances and order are refreshed. Reload requests go to the parent
 * LocationHostFragment, and mMarkerObjectMap links each marker back to a list position so an info
 * window tap opens that branch's detail.
 */
package com.belvinor.ui;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belvinor.API.network.location.response.LocationBranch;
import com.belvinor.API.network.location.response.LocationBranchInfo;
import com.belvinor.R;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.BranchListAdapter;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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

public class LocationFragment extends BaseRecyclerViewMapFragment implements
    GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, LocationListener {

  private static final String LOGID = LocationFragment.class.getSimpleName();
  private Tab mFeatureTab;
  private LocationBranchInfo mLocationBranchInfo;
  private GoogleMap mMap;
  /**
   * Maps each marker to its index in the list given to addMarkersToMap, which is the same sorted
   * list added to the adapter; it is rebuilt on each addMarkersToMap call.
   */
  private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment must be created with an arguments bundle, since getArguments() is dereferenced
    // directly.
    mThemeInfo = getArguments().getParcelable("key_theme_info");
    mFeatureTab = getArguments().getParcelable("key_tab");
    mLocationBranchInfo = (LocationBranchInfo) getArguments().getSerializable("branch_info");
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupListDividers();
    setEnableSwipeToRefresh(MainFragment.isFragmentContainerPhoneSize);
    setEmptyText(getString(R.string.no_branch_mssg));
    if (hasMapTab()) {
      // The MapView has to receive onCreate before getMap is used; passing null means no saved map
      // state is restored.
      getMapView().onCreate(null);
      // Maps must be initialized before BitmapDescriptorFactory is used for the marker icons in
      // addMarkersToMap.
      MapsInitializer.initialize(getActivity());
      setUpMapIfNeeded();
      setLocationChangeListener(this);
    }
    setBranchInfoToAdapter();
    getBranchListAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
      @Override
      public void onItemClicked(int position, View v) {
        LocationBranch locationBranch = (LocationBranch) getBranchListAdapter().getItem(position);
        getLocationHostFragment().pushLocationDetailFragment(locationBranch);
      }
    });
  }

  @Override
  public boolean isDualScrollOnOrientation() {
    return false;
  }

  @Override
  public boolean hasMapTab() {
    return MainFragment.isFragmentContainerPhoneSize;
  }

  private void setBranchInfoToAdapter() {
    setListShown(true);
    // On a refresh the old rows are cleared first, otherwise addAll would append a second copy of
    // every branch.
    if (isFromSwipeToRefresh()) {
      getBranchListAdapter().clear();
      setSwipeToRefreshComplete();
    }
    showLoadingView(false);
    if (mLocationBranchInfo.getBranchList().size() > 0) {
      showEmptyTextView(false);
      // Sorting in place happens before both addAll and addMarkersToMap, so marker indexes line up
      // with adapter positions.
      updateDistanceAndSortBranchItems(mLocationBranchInfo.getBranchList());
      getBranchListAdapter().addAll(mLocationBranchInfo.getBranchList());
      if (hasMapTab()) {
        addMarkersToMap(mLocationBranchInfo.getBranchList());
      }
    } else {
      // With no branches, the listener gets the empty label instead of a count and the empty text
      // is shown.
      if (mOnListItemsLoaded != null) {
        mOnListItemsLoaded.onListItemsLoaded(getString(R.string.lbl_empty));
      }
      showEmptyTextView(true);
    }
    setHeaderButtons();
  }

  private void setHeaderButtons() {
    getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh),
        new Toolbar.OnMenuItemClickListener() {
          @Override
          public boolean onMenuItemClick(MenuItem item) {
            GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.button_reload));
            // This is the same reload path as beginRefreshRequest, started from the toolbar
            // button; the flag makes the next fill clear the list rather than append to it.
            mIsSwipeToRefresh = true;
            showLoadingView(true);
            getLocationHostFragment().isCacheContactJsonFileExits = false;
            getLocationHostFragment().performBranchRequest();
            return true;
          }
        });
  }

  @Override
  protected void beginRefreshRequest() {
    super.beginRefreshRequest();
    getLocationHostFragment().isCacheContactJsonFileExits = false;
    getLocationHostFragment().performBranchRequest();
  }

  private BranchListAdapter getBranchListAdapter() {
    // The adapter is created lazily on first use, and every later call returns that same instance.
    if (getRecyclerView().getAdapter() == null) {
      getRecyclerView().setAdapter(new BranchListAdapter(getActivity(), mThemeInfo, MainFragment.isFragmentContainerTabletSize));
    }
    return (BranchListAdapter) getRecyclerView().getAdapter();
  }

  private void updateDistanceAndSortBranchItems(List<LocationBranch> branchList) {
    Location location = getLocation();
    for (LocationBranch branch : branchList) {
      // Branches failing the coordinate check are skipped and keep whatever distance they already
      // hold, which still decides their place in the sort.
      if (ALCUtils.isLatLngValid(branch.getLatitude(), branch.getLongitude())) {
        double distanceMeters = LocationUtils.getDistanceInMeters(branch.getLatitude(), branch.getLongitude(), location);
        branch.setDistance(distanceMeters);
        branch.setDistanceWithUnit(LocationUtils.getDistance(distanceMeters, LocationUtils.DISTANCE_KM));
      }
    }
    Collections.sort(branchList, new DistanceComparator());
  }

  private class DistanceComparator implements Comparator<LocationBranch> {
    @Override
    public int compare(LocationBranch lhs, LocationBranch rhs) {
      // Orders by ascending distance, so a branch at 1200 m comes before one at 3400 m, and equal
      // distances compare as 0.
      return lhs.getDistance() < rhs.getDistance() ? -1 : (lhs.getDistance() == rhs.getDistance() ? 0 : 1);
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    // Each new fix is treated as a refresh, so the list is cleared and rebuilt with recomputed
    // distances.
    mIsSwipeToRefresh = true;
    showLoadingView(true);
    setBranchInfoToAdapter();
  }

  private void setUpMap() {
    mMap.setOnMarkerClickListener(this);
    mMap.setOnInfoWindowClickListener(this);
    mMap.setMyLocationEnabled(true);
  }

  private void setUpMapIfNeeded() {
    // getMap can return null, in which case no listeners are attached and a later call tries
    // again.
    if (mMap == null && hasMapTab()) {
      mMap = getMapView().getMap();
      if (mMap != null) {
        setUpMap();
      }
    }
  }

  @Override
  public void onInfoWindowClick(Marker marker) {
    try {
      int position = mMarkerObjectMap.get(marker);
      int totalItemsCount = getBranchListAdapter().getItemCount();
      // The bounds check covers an adapter that has changed since the markers were placed, so a
      // stale index opens nothing.
      if (position != -1 && position < totalItemsCount) {
        LocationBranch branch = getBranchListAdapter().getItem(position);
        ((LocationHostFragment) getParentFragment()).pushLocationDetailFragment(branch);
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    // Returning false keeps the map's default handling, which centers on the marker and opens its
    // info window.
    return false;
  }

  public void clearMap() {
    if (mMap != null) {
      mMap.clear();
    }
  }

  private void addMarkersToMap(List<LocationBranch> branchList) {
    // Old markers and their indexes are dropped first so no marker points at a position from a
    // previous list.
    clearMap();
    mMarkerObjectMap.clear();
    try {
      LatLngBounds.Builder builder = new LatLngBounds.Builder();
      boolean isAnyValidLatLng = false;
      if (branchList != null && branchList.size() > 0) {
        for (int i = 0; i < branchList.size(); i++) {
          LocationBranch branchDetails = branchList.get(i);
          if (ALCUtils.isLatLngValid(branchDetails.getLatitude(), branchDetails.getLongitude())) {
            isAnyValidLatLng = true;
            LatLng branchLatLng = new LatLng(branchDetails.getLatitude(), branchDetails.getLongitude());
            Marker marker = getMapView().getMap()
                .addMarker(new MarkerOptions().position(branchLatLng).title(branchDetails.getBranchName()).snippet(branchDetails.getAddress())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
            builder.include(branchLatLng);
            // The key is the index in branchList, so branches skipped for invalid coordinates
            // leave gaps in the indexes.
            mMarkerObjectMap.put(marker, i);
          }
        }
        if (isAnyValidLatLng) {
          // The camera move waits for the map to load, because newLatLngBounds with padding needs
          // a laid-out map; the 50 is the padding in pixels around the bounds of all markers.
          mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
              mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
            }
          });
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private LocationHostFragment getLocationHostFragment() {
    // This assumes the parent fragment is a LocationHostFragment; any other parent makes the cast
    // throw.
    return (LocationHostFragment) (getParentFragment());
  }

  private ALCToolbar getMainFragmentToolbar() {
    return ((LocationHostFragment) getParentFragment()).getMainFragmentToolbar();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  public MainFragment getMainFragment() {
    return ((LocationHostFragment) getParentFragment()).getMainFragment();
  }
}
