/*
 * Shows a list of branches and, on screens that are not tablet-sized, a map with one marker for
 * each branch. The branch data comes in as a fragment argument and is read in onCreate.
 * onActivityCreated then works out each branch's distance from the current location, sorts the
 * list nearest-first, loads it into a lazily created BranchListAdapter and places it on the map as
 * markers. Each marker is mapped to its branch's list index. A location update reloads the same
 * data as a swipe refresh. List clicks and refresh requests go to the parent fragment, or else the
 * activity, through Listener.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.belvinor.API.network.location.response.LocationBranch;
import com.belvinor.API.network.location.response.LocationBranchInfo;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.BranchListAdapter;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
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

public class NewLocationFragment extends NewBaseRecyclerViewMapFragment
    implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, LocationListener {

  private static final String TAG = NewLocationFragment.class.getSimpleName();

  /**
   * Key that newInstance stores the branch info under and that onCreate reads back.
   */
  private static final String ARGUMENT_BRANCH_INFO = "branchInfo";

  /**
   * The Interface required to be implemented by the Activity/Fragment that contains this fragment
   */
  public interface Listener {

    void onRefresh();

    void onBranchItemClick(@NonNull final LocationBranch item);
  }

  /**
   * Creates a new instance of this fragment
   */
  public static NewLocationFragment newInstance(final String rid, final ThemeInfo themeInfo,
      final Tab featureTab, final boolean isTabletSize, final LocationBranchInfo branchInfo) {
    NewLocationFragment fragment = new NewLocationFragment();
    // Arguments are kept in a Bundle so the framework restores them when it recreates the
    // fragment.
    Bundle data = new Bundle();
    data.putString("rid", rid);
    data.putParcelable("themeInfo", themeInfo);
    data.putParcelable("featureTab", featureTab);
    data.putBoolean("isTabletSize", isTabletSize);
    data.putSerializable(ARGUMENT_BRANCH_INFO, branchInfo);
    fragment.setArguments(data);
    return fragment;
  }

  /**
   * The class used to compare the {@link LocationBranch} items by distance
   */
  private class DistanceComparator implements Comparator<LocationBranch> {
    public int compare(final LocationBranch branch1, final LocationBranch branch2) {
      // Orders by ascending distance, so a branch at 120.0 m comes before one at 450.0 m (result
      // -1) and equal distances give 0.
      return (branch1.getDistance() < branch2.getDistance()) ? -1
          : (branch1.getDistance() == branch2.getDistance()) ? 0 : 1;
    }
  }

  /**
   * A HashMap with Marker as the key and an Integer as the value
   */
  private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<>();

  /**
   * The GoogleMap
   */
  private GoogleMap mMap;

  /**
   * The Branch List Information
   */
  private LocationBranchInfo mLocationBranchInfo;

  /**
   * The interface that will be used to communicate the data with the attached Activity/Fragment
   */
  private Listener mListener;

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    // A parent fragment takes priority over the activity. The cast throws ClassCastException if
    // the host does not implement Listener.
    if (getParentFragment() != null) {
      mListener = (Listener) getParentFragment();
    } else {
      mListener = (Listener) getActivity();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so the null checks in the click and refresh paths skip callbacks after detach.
    mListener = null;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needs arguments set by newInstance. Without them getArguments() returns null and this line
    // throws.
    mLocationBranchInfo = (LocationBranchInfo) getArguments().getSerializable(ARGUMENT_BRANCH_INFO);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupListDividers();
    // Swipe to refresh is enabled only on non-tablet screens, the same case in which the map tab
    // exists.
    setEnableSwipeToRefresh(!isTabletSize());
    setEmptyText(getString(R.string.no_branch_mssg));

    if (hasMapTab()) {
      // Passing null means no saved map state is restored. MapsInitializer must run before
      // BitmapDescriptorFactory is used for the marker icons.
      getMapView().onCreate(null);
      MapsInitializer.initialize(getActivity());
      setUpMapIfNeeded();
      // Location updates then arrive in onLocationChanged, which rebuilds the list and markers.
      setLocationChangeListener(this);
    }

    // This first call to getBranchListAdapter creates and installs the adapter before the click
    // listener is attached to it.
    setBranchInfoToAdapter();

    getBranchListAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
      @Override
      public void onItemClicked(int position, View v) {
        LocationBranch item = getBranchListAdapter().getItem(position);
        if (item != null && mListener != null) {
          mListener.onBranchItemClick(item);
        }
      }
    });

    applyTheme(getThemeInfo());
  }

  @Override
  protected void applyTheme(final ThemeInfo themeInfo) {
    super.applyTheme(themeInfo);
    // notifyDataSetChanged rebinds rows that are already shown so they take the new theme.
    getBranchListAdapter().setThemeInfo(themeInfo);
    getBranchListAdapter().notifyDataSetChanged();
  }

  @Override
  public boolean isDualScrollOnOrientation() {
    return false;
  }

  @Override
  public boolean hasMapTab() {
    return !isTabletSize();
  }

  @Override
  public boolean hasToolbar() {
    return false;
  }

  private void setBranchInfoToAdapter() {
    setListShown(true);
    // On a refresh the old rows are removed first. Otherwise addAll below would append a second
    // copy of every branch.
    if (isFromSwipeToRefresh()) {
      getBranchListAdapter().clear();
      setSwipeToRefreshComplete();
    }
    showLoadingView(false);
    // getBranchList() must not be null here.
    if (mLocationBranchInfo.getBranchList().size() > 0) {
      showEmptyTextView(false);
      // The sort reorders the shared list in place. The adapter and the marker indices both read
      // it afterwards, so they use the same order.
      updateDistanceAndSortBranchItems(mLocationBranchInfo.getBranchList());
      getBranchListAdapter().addAll(mLocationBranchInfo.getBranchList());
      if (hasMapTab()) {
        addMarkersToMap(mLocationBranchInfo.getBranchList());
      }
    } else {
      // With no branches, the load listener, if any, receives the empty label instead of a count
      // or title.
      if (mOnListItemsLoaded != null) {
        mOnListItemsLoaded.onListItemsLoaded(getString(R.string.lbl_empty));
      }
      showEmptyTextView(true);
    }
    setHeaderButtons();
  }

  private void setHeaderButtons() {
  }

  @Override
  protected void beginRefreshRequest() {
    super.beginRefreshRequest();
    // mListener is null once detached, so refreshes after that reach only the base class.
    if (mListener != null) {
      mListener.onRefresh();
    }
  }

  private BranchListAdapter getBranchListAdapter() {
    // The adapter is created lazily on first use and reused afterwards, because later calls find
    // it on the RecyclerView.
    if (getRecyclerView().getAdapter() == null) {
      getRecyclerView()
          .setAdapter(new BranchListAdapter(getActivity(), getThemeInfo(), isTabletSize()));
    }

    return (BranchListAdapter) getRecyclerView().getAdapter();
  }

  /**
   * Updates the Distance and Sorts the Branch Items
   */
  private void updateDistanceAndSortBranchItems(List<LocationBranch> locationItems) {
    Location currentLocation = getLocation();
    for (LocationBranch item : locationItems) {
      // Branches with invalid coordinates are skipped and keep whatever distance they already had
      // when sorted.
      if(ALCUtils.isLatLngValid(item.getLatitude(), item.getLongitude())) {
        double distance =
            LocationUtils.getDistanceInMeters(item.getLatitude(), item.getLongitude(), currentLocation);
        item.setDistance(distance);
        // The raw value is in metres and also drives the sort. The text form is shown with a
        // kilometre unit.
        item.setDistanceWithUnit(LocationUtils.getDistance(distance, LocationUtils.DISTANCE_KM));
      }
    }
    Collections.sort(locationItems, new DistanceComparator());
  }

  @Override
  public void onLocationChanged(final Location location) {
    // Setting the refresh flag makes setBranchInfoToAdapter clear the adapter before re-adding,
    // with distances recomputed from the new location.
    mIsSwipeToRefresh = true;
    showLoadingView(true);
    setBranchInfoToAdapter();
  }

  //Initialize MAP
  private void setUpMap() {
    mMap.setOnMarkerClickListener(this);
    mMap.setOnInfoWindowClickListener(this);
    // The Maps API throws SecurityException here if location permission has not been granted.
    mMap.setMyLocationEnabled(true);
  }

  private void setUpMapIfNeeded() {
    if (mMap == null && hasMapTab()) {
      // getMap can return null while the map is not ready. mMap then stays null and setup is tried
      // again on the next call.
      mMap = getMapView().getMap();
      if (mMap != null) {
        setUpMap();
      }
    }
  }

  public void onInfoWindowClick(final Marker marker) {
    try {
      // Gets the list index that addMarkersToMap recorded for this marker.
      int actualPosition = mMarkerObjectMap.get(marker);
      int totalItems = getBranchListAdapter().getItemCount();
      // The bounds check guards against the adapter having fewer items than when the markers were
      // placed.
      if ((actualPosition != -1) && (actualPosition < totalItems)) {
        // Try and push the detail view of the branch
        LocationBranch item = getBranchListAdapter().getItem(actualPosition);
        ((NewLocationHostFragment) getParentFragment()).pushLocationDetailFragment(item);
      }
    } catch (ArrayIndexOutOfBoundsException aeb) {
      Log.e(TAG, "Error: ", aeb);
    }
  }

  // Marker Clicked
  public boolean onMarkerClick(Marker marker) {
    // Returning false lets the map run its default marker behaviour, showing the info window that
    // onInfoWindowClick handles.
    return false;
  }

  /**
   * MAP - Method used to clear the map contents
   */
  public void clearMap() {
    if (mMap != null) {
      mMap.clear();
    }
  }

  /**
   * MAP - Adds a marker for each branch and animates the camera to fit them once the map has loaded
   */
  private void addMarkersToMap(List<LocationBranch> branchItems) {
    setUpMapIfNeeded();
    // Old markers and their index entries are removed together, so a stale marker cannot resolve
    // to a new list position.
    clearMap();
    mMarkerObjectMap.clear();
    if (mMap == null) {
      Log.w(TAG, "Map not ready; markers not added");
      return;
    }
    try {
      final LatLngBounds.Builder builder = new LatLngBounds.Builder();
      boolean shouldAnimateCamera = false;
      if (branchItems != null && branchItems.size() > 0) {
        for (int i = 0; i < branchItems.size(); i++) {
          LocationBranch branch = branchItems.get(i);
          // Only branches with valid coordinates get a marker. The stored index i is still the
          // list position, so skipped branches leave gaps rather than shifting later indices.
          if(ALCUtils.isLatLngValid(branch.getLatitude(), branch.getLongitude())) {
            shouldAnimateCamera = true;
            LatLng latLng = new LatLng(branch.getLatitude(), branch.getLongitude());
            Marker marker =
                getMapView().getMap().addMarker(new MarkerOptions().position(latLng)
                    .title(branch.getBranchName())
                    .snippet(branch.getAddress())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker))
                );
            builder.include(latLng);
            // Add my location as well for the maps bounds.
            if (GlobalVariables.getInstance().getCurrentLocation() != null) {
              // The user's position is added to the bounds so the final camera view shows both the
              // branches and the user.
              LatLng myLoc = new LatLng(GlobalVariables.getInstance().getCurrentLocation()
                  .getLatitude(), GlobalVariables.getInstance().getCurrentLocation().getLongitude()
              );
              builder.include(myLoc);
            }
            // Map the marker to the branch's position in the list
            mMarkerObjectMap.put(marker, i);
          }
        }
        if (shouldAnimateCamera) {
          // The camera moves only after the map has loaded, because newLatLngBounds needs the
          // map's laid-out size. 125 is the padding in pixels around the bounds.
          mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
              CameraUpdate cu = CameraUpdateFactory
                  .newLatLngBounds(builder.build(),
                      125
                  );
              mMap.animateCamera(cu);
            }
          });
        }
      }
    } catch (Exception e) {
      // Any failure is printed and swallowed. Markers added before it remain on the map.
      e.printStackTrace();
    }
  }
}
