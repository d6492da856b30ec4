/*
 * Shows the sub menus of one category as a two-column grid and, when the tab type is "Directory",
 * also pins them on a Google map. MenuInfo holds a flat multi-tier list in which a category is
 * followed by its sub menus; loadSubMenus copies that run into the adapter, and markers are then
 * built from the adapter items, with each marker mapped to its adapter position. Tapping a grid
 * item or a marker's info window pushes a MenuDetailHostFragment carrying the chosen sub menu and
 * the whole adapter list. The category is saved and reloaded on recreation, and a refresh is
 * delegated to the MenuHostFragment two levels up.
 */
package com.belvinor.ui;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.SubMenuAdapter;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubMenuSingleTierTabletFragment extends BaseRecyclerViewMapFragment implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private static final int NUM_COLUMNS_GRID = 2;
    private static final int ITEM_SPACING_GRID = 20;
    /**
     * Maps each marker to its index in the adapter. It is filled in addMarkersToMap and cleared on
     * every reload so that indices stay in step with the adapter.
     */
    private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<>();

    private GoogleMap mMap;

    private MenuInfo mMenuInfo;

    private MenuCategory mMenuCategory;

    private Tab mFeatureTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFeatureTab = getArguments().getParcelable("key_tab");
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mMenuInfo = (MenuInfo) getArguments().getSerializable("key_menu_info");
        mMenuCategory = (MenuCategory) getArguments().getSerializable("key_menu_category");
    }

    @Override
    public boolean hasMapTab() {
        // The comparison ignores case, and only "Directory" tabs get map features.
        return mFeatureTab.getType().equalsIgnoreCase("Directory");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("key_menu_category", mMenuCategory);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupGridRecyclerView(NUM_COLUMNS_GRID, ITEM_SPACING_GRID);
        setEmptyText(getString(R.string.no_results));
        setEnableSwipeToRefresh(false);
        setListShown(true);
        showLoadingView(false);
        // A swipe refresh empties the grid and ends the refresh indicator before the list is
        // loaded again.
        if (isFromSwipeToRefresh()) {
            getSubMenuAdapter().clear();
            setSwipeToRefreshComplete();
        }
        // Directory tabs put the adapter in non-menu mode; every other tab type uses menu mode.
        getSubMenuAdapter().setIsMenu(hasMapTab() ? false : true);
        if (hasMapTab()) {
            // The MapView is created with a null bundle, so no earlier map state is restored.
            // MapsInitializer runs before markers use BitmapDescriptorFactory.
            getMapView().onCreate(null);
            MapsInitializer.initialize(getActivity());
            setUpMapIfNeeded();
            hideSlidingTabs();
            List<MultiTierMenu> menuList = mMenuInfo.getMultiTierMenuList();
            // Distances are written onto the shared SubMenu objects in the full multi-tier list
            // before loadSubMenus copies them, so the grid items already carry them.
            updateDistanceForSubMenuItems(menuList);
        }

        getSubMenuAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                MultiTierMenu multiTierMenu = (MultiTierMenu) getSubMenuAdapter().getItem(position);
                // Category entries are ignored; only SubMenu items open a detail screen.
                if ((multiTierMenu != null) && (multiTierMenu instanceof SubMenu)) {
                    SubMenu subMenu = (SubMenu) multiTierMenu;
                    pushMenuDetailHostFragment(subMenu);
                }
            }
        });

        if (savedInstanceState == null) {
            if (mMenuCategory != null) {
                loadSubMenus(mMenuCategory);
            }

            // The global flag is consumed: it is reset before the push, so this automatic push to
            // the detail screen happens only once per time the flag is set.
            SubMenu subMenu = getArguments().getParcelable("key_sub_menu");
            if ((subMenu != null) && (GlobalVariables.getInstance().isSubMenuCategoryType())) {
                GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
                pushMenuDetailHostFragment(subMenu);
            }
        } else {
            // The saved category replaces the one from the arguments. If it is null, loadSubMenus
            // does nothing.
            mMenuCategory = (MenuCategory) savedInstanceState.getSerializable("key_menu_category");
            loadSubMenus(mMenuCategory);
        }
    }

    /**
     * Each item is cast to SubMenu, which holds because loadSubMenus adds only SubMenu entries.
     */
    private ArrayList<SubMenu> getSubMenuAdapterItems() {
        ArrayList<SubMenu> subMenus = new ArrayList<>();
        int size = getSubMenuAdapter().getItemCount();
        for (int i = 0; i < size; i++) {
            subMenus.add((SubMenu) getSubMenuAdapter().getItem(i));
        }
        return subMenus;
    }

    private void pushMenuDetailHostFragment(SubMenu subMenu) {
        // Mutates the SubMenu that was passed in. mMenuCategory must be non-null by this point
        // because its title is read below.
        subMenu.setSubMenuType(mFeatureTab.getType());
        subMenu.setUsingCart(mMenuInfo.isUsingCart());
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_theme_info", mThemeInfo);
        bundle.putParcelable("key_tab", mFeatureTab);
        bundle.putParcelable("key_sub_menu", subMenu);
        bundle.putParcelableArrayList("key_sub_menu_list", getSubMenuAdapterItems());

        bundle.putString("key_menu_cat_title", mMenuCategory.getTitle());
        AppClient.pushAddFragment(new MenuDetailHostFragment(), bundle, true);
    }

    public void loadSubMenus(MenuCategory menuCategory) {
        if (menuCategory != null) {
            mMenuCategory = menuCategory;
            showLoadingView(true);
            getSubMenuAdapter().clear();
            clearMap();
            mMarkerObjectMap.clear();

            // The category is looked up by equals. For example, with the list [C1, S1, S2, C2,
            // S3], loading C1 gives pos 1, adds S1 and S2, and stops at C2.
            if (mMenuInfo.getMultiTierMenuList().contains(menuCategory)) {
                int pos = mMenuInfo.getMultiTierMenuList().indexOf(menuCategory) + 1;
                int size = mMenuInfo.getMultiTierMenuList().size();
                // Sub menus of a category follow it directly in the flat list
                for (int i = pos; i < size; i++) {
                    MultiTierMenu multiTierMenu = mMenuInfo.getMultiTierMenuList().get(i);
                    if (!(multiTierMenu instanceof SubMenu)) {
                        break;
                    } else {
                        getSubMenuAdapter().add(multiTierMenu);
                    }
                }

                if (getSubMenuAdapter().getItemCount() > 0) {
                    showEmptyTextView(false);
                    if (hasMapTab()) {
                        addMarkersToMap(getSubMenuAdapterItems());
                    }
                } else {
                    showEmptyTextView(true);
                }
            }
            // The loading view is hidden even when the category is not in the list, and in that
            // case the empty text is left unchanged.
            showLoadingView(false);
        }
    }

    private void updateDistanceForSubMenuItems(List<MultiTierMenu> multiTierMenus) {
        Location location = getLocation();
        for (MultiTierMenu multiTierMenu : multiTierMenus) {
            if (multiTierMenu instanceof SubMenu) {
                SubMenu subMenu = (SubMenu) multiTierMenu;
                // Items with invalid coordinates get no distance. The distance is computed in
                // meters and then formatted with the kilometre unit.
                if (ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude())) {
                    double dist = LocationUtils.getDistanceInMeters(subMenu.getLatitude(), subMenu.getLongitude(), location);
                    subMenu.setDistance(dist);
                    subMenu.setDistanceWithUnit(LocationUtils.getDistance(dist, LocationUtils.DISTANCE_KM));
                }
            }
        }
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // Marks the cached menu file as absent before asking the host to request the menu version.
        getMenuHostFragment().isCacheMenuJsonFileExits = false;
        getMenuHostFragment().performMenuVersionRequest(true);
    }

    private SubMenuAdapter getSubMenuAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new SubMenuAdapter(this, mThemeInfo));
        }
        return (SubMenuAdapter) getRecyclerView().getAdapter();
    }

    private void setUpMap() {
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setMyLocationEnabled(true);
    }

    /**
     * The map is fetched only while mMap is null. If getMap returns null, no listeners are set and
     * the next call tries again.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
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
            // position is the adapter index stored by addMarkersToMap, and it is checked against
            // the current item count before use.
            int position = mMarkerObjectMap.get(marker);
            int size = getSubMenuAdapter().getItemCount();
            if ((position != -1) && (position < size)) {
                SubMenu subMenu = (SubMenu) getSubMenuAdapter().getItem(position);
                pushMenuDetailHostFragment(subMenu);
            }
        } catch (ArrayIndexOutOfBoundsException exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker handling, which centres the marker and
        // shows its info window.
        return false;
    }

    public void clearMap() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    private void addMarkersToMap(List<SubMenu> subMenus) {
        clearMap();
        mMarkerObjectMap.clear();
        try {
            // Boundaries Builder
            final LatLngBounds.Builder builder;
            builder = new LatLngBounds.Builder();
            boolean shouldAnimateCamera = false;
            // Index i is the adapter position, because the caller passes getSubMenuAdapterItems in
            // adapter order.
            if (subMenus != null && subMenus.size() > 0) {
                for (int i = 0; i < subMenus.size(); i++) {
                    SubMenu subMenu = subMenus.get(i);
                    if (ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude())) {
                        shouldAnimateCamera = true;
                        LatLng latLng = new LatLng(subMenu.getLatitude(), subMenu.getLongitude());
                        final Marker marker = getMapView().getMap().addMarker(new MarkerOptions().position(latLng).title(subMenu.getTitle()).snippet(subMenu.getAddress())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
                        builder.include(latLng);

                        mMarkerObjectMap.put(marker, i);
                    }
                }
                // zoomOut forces a camera change, and the one-shot listener then fits all valid
                // markers with 50 px padding. This defers newLatLngBounds until the map has been
                // laid out. The listener removes itself after one run.
                mMap.moveCamera(CameraUpdateFactory.zoomOut());
                if (shouldAnimateCamera) {
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                            mMap.setOnCameraChangeListener(null);
                        }
                    });
                }
            }
        } catch (Exception exc) {
            // Any failure while adding markers is printed, and the markers added up to that point
            // stay on the map.
            exc.printStackTrace();
        }
    }

    private MenuHostFragment getMenuHostFragment() {
        // Assumes that the parent's parent is a MenuHostFragment.
        return (MenuHostFragment) getParentFragment().getParentFragment();
    }
}
