/*
 * Shows, as a two-column grid, the sub-menus that follow a chosen category in the menu info's flat
 * tier list; on a directory tab with a map, it also places them on the map as markers. onCreate
 * reads the menu info and category from the arguments. onActivityCreated then sets up the grid,
 * the map when there is one, and the item click handler. After that it loads the sub-menus, and it
 * may go straight to a detail screen for a scanned item id held in GlobalVariables. loadSubMenus
 * fills the adapter first and the markers second, and mMarkerObjectMap ties each marker to its
 * adapter position. Because of that tie, tapping an info window and tapping a grid cell both open
 * NewMenuDetailHostFragment for the same sub-menu.
 */
package com.belvinor.improved.ui.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.ui.adapter.NewSubMenuAdapter;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.belvinor.util.UIUtils;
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

/**
 * A fragment for displaying the sub-menus of a menu category as a 2-column grid.
 * For directory tabs with a map, markers for the sub-menus are shown on a map view.
 */
public class NewSubMenuSingleTierTabletFragment extends NewBaseRecyclerViewMapFragment implements
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, NewSubMenuAdapter.Listener {


    /**
     * Both keys carry the class name as a prefix, so they stay distinct from the plain shared keys
     * that newInstance also writes into the same bundle.
     */
    private static final String ARGUMENT_MENU_INFO = NewSubMenuSingleTierTabletFragment.class.getSimpleName() + "_MENU_INFO_KEY";
    private static final String ARGUMENT_MENU_CAT = NewSubMenuSingleTierTabletFragment.class.getSimpleName() + "_MENU_CAT_KEY";
    private static final int NUM_COLUMNS_GRID = 2;
    private static final int ITEM_SPACING_GRID = 20;

    private MenuInfo mMenuInfo;
    private MenuCategory mMenuCategory;
    private GoogleMap mMap;
    /**
     * Maps each marker to its index in the adapter's item list at the time it was added; it is
     * cleared with the map on every load so old markers never point at new items.
     */
    private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<>();

    /**
     * The four shared values go in under plain keys; the menu info and category go in under this
     * class's own keys, which onCreate reads back.
     */
    public static NewSubMenuSingleTierTabletFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize,
                                                                  MenuInfo menuInfo, MenuCategory menuCategory) {
        NewSubMenuSingleTierTabletFragment newSubMenuFragment = new NewSubMenuSingleTierTabletFragment();

        Bundle bundle = new Bundle();

        bundle.putString("rid", rid);
        bundle.putParcelable("themeInfo", themeInfo);
        bundle.putParcelable("featureTab", tab);
        bundle.putBoolean("isTabletSize", isTabletSize);
        bundle.putParcelable(ARGUMENT_MENU_CAT, menuCategory);
        bundle.putParcelable(ARGUMENT_MENU_INFO, menuInfo);

        newSubMenuFragment.setArguments(bundle);
        return newSubMenuFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuInfo = getArguments().getParcelable(ARGUMENT_MENU_INFO);
        mMenuCategory = getArguments().getParcelable(ARGUMENT_MENU_CAT);
    }

    @Override
    public boolean hasMapTab() {
        // True only for a tab of type "Directory" (any letter case) that also has showMap set;
        // this one test decides map setup, the adapter's menu mode and marker placement.
        return getTab().getType().equalsIgnoreCase("Directory") && getTab().isShowMap();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current category is saved under its own key because loadSubMenus can replace it
        // after creation; on recreation onActivityCreated restores this value rather than the
        // original argument.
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

        // After a swipe refresh the old items are dropped and the refresh indicator is told to
        // finish.
        if (isFromSwipeToRefresh()) {
            getSubMenuAdapter().clear();
            setSwipeToRefreshComplete();
        }

        // The adapter works in menu mode only when no map is shown.
        getSubMenuAdapter().setIsMenu(hasMapTab() ? false : true);

        if (hasMapTab()) {
            // The MapView gets a null bundle, and MapsInitializer runs before setUpMapIfNeeded and
            // any BitmapDescriptorFactory use, which need the Maps library to be initialized.
            getMapView().onCreate(null);
            MapsInitializer.initialize(getContext());
            setUpMapIfNeeded();
            hideSlidingTabs();

            // Distances are written onto every located SubMenu in the full tier list before
            // loadSubMenus copies items into the adapter, so grid cells already carry them.
            final List<MultiTierMenu> menuList = mMenuInfo.getMultiTierMenuListForMenuTier();
            updateDistanceForSubMenuItems(menuList);
        }

        getSubMenuAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClicked(int position, View v) {
                MultiTierMenu multiTierMenu = getSubMenuAdapter().getItem(position);

                // Only SubMenu entries open a detail screen; a tap on any other kind of item does
                // nothing.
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

            // A pending scanned id opens a detail screen once. In category mode it opens the
            // category's first sub-menu; in sub-menu mode it searches by id. The id and both flags
            // are then reset, so a later creation does not jump again.
            final String subMenuId = GlobalVariables.getInstance().getScannedItemId();
            if (subMenuId != null) {
                SubMenu subMenu = null;

                if (GlobalVariables.getInstance().getIsMenuCategoryType()) {
                    if (mMenuCategory != null && mMenuCategory.getSubMenuList() != null
                            && !mMenuCategory.getSubMenuList().isEmpty()) {
                        subMenu = mMenuCategory.getSubMenuList().get(0);
                    }
                } else if (GlobalVariables.getInstance().isSubMenuCategoryType()) {
                    subMenu = getSelectedSubMenuFromSubMenuId(subMenuId);
                }

                if (subMenu != null) {
                    pushMenuDetailHostFragment(subMenu);
                }

                GlobalVariables.getInstance().setIsMenuCategoryType(false);
                GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
                GlobalVariables.getInstance().setScannedItemId(null);
            }
        } else {
            // On recreation the category comes from saved state, not from the arguments, and the
            // scanned-id jump is skipped.
            mMenuCategory = (MenuCategory) savedInstanceState.getSerializable("key_menu_category");
            loadSubMenus(mMenuCategory);
        }

        applyTheme(getThemeInfo());
    }

    /**
     * Walks the whole tier list, checks only SubMenu entries, and stops at the first menu id that
     * matches the given id, ignoring letter case.
     */
    private SubMenu getSelectedSubMenuFromSubMenuId(final String subMenuId) {
        final List<MultiTierMenu> subMenuList = mMenuInfo.getMultiTierMenuListForMenuTier();
        SubMenu subMenu = null;

        for (int j = 0; j < subMenuList.size(); j++) {
            if (subMenuList.get(j) instanceof SubMenu) {
                subMenu = (SubMenu) subMenuList.get(j);

                if ((subMenu.getMenuID().equalsIgnoreCase(subMenuId))) {
                    break;
                }
            }
        }

        return subMenu;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        getSubMenuAdapter().applyTheme(themeInfo);
    }

    /**
     * Each adapter item can be cast to SubMenu because loadSubMenus adds only SubMenu instances;
     * index i here equals adapter position i, which the marker map relies on.
     */
    private ArrayList<SubMenu> getSubMenuAdapterItems() {
        final ArrayList<SubMenu> subMenus = new ArrayList<>();
        final int size = getSubMenuAdapter().getItemCount();
        for (int i = 0; i < size; i++) {
            subMenus.add((SubMenu) getSubMenuAdapter().getItem(i));
        }

        return subMenus;
    }

    /**
     * Stamps the tab type and the menu's cart setting onto the sub-menu, closes the keyboard, and
     * hands the detail host every current grid item along with the chosen one.
     */
    private void pushMenuDetailHostFragment(SubMenu subMenu) {
        subMenu.setSubMenuType(getTab().getType());
        subMenu.setUsingCart(mMenuInfo.isUsingCart());
        UIUtils.closeSoftKeyboard(getContext(), getView());
        addFragmentToTopContainer(NewMenuDetailHostFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(),
                getSubMenuAdapterItems(), mMenuCategory.getTitle(), subMenu));
    }

    /**
     * The tier list is flat: a category is followed by its sub-menus until the next non-SubMenu
     * entry. For example, [CatA, S1, S2, CatB, S3] with CatA gives pos 1, adds S1 and S2, and
     * stops at CatB. If the category is not in the list, the adapter and map are simply left
     * empty.
     */
    public void loadSubMenus(MenuCategory menuCategory) {
        if (menuCategory != null) {
            mMenuCategory = menuCategory;
            // The loading view is shown and hidden within this one call, since all the work here
            // runs synchronously.
            showLoadingView(true);
            getSubMenuAdapter().clear();
            clearMap();
            mMarkerObjectMap.clear();

            if (mMenuInfo.getMultiTierMenuListForMenuTier().contains(menuCategory)) {
                final int pos = mMenuInfo.getMultiTierMenuListForMenuTier().indexOf(menuCategory) + 1;
                int size = mMenuInfo.getMultiTierMenuListForMenuTier().size();

                for (int i = pos; i < size; i++) {
                    final MultiTierMenu multiTierMenu = mMenuInfo.getMultiTierMenuListForMenuTier().get(i);

                    if (multiTierMenu instanceof SubMenu) {
                        getSubMenuAdapter().add(multiTierMenu);
                    } else {
                        break;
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

            showLoadingView(false);
        }
    }

    /**
     * Only sub-menus with valid coordinates get a distance; both the raw metres and a kilometre
     * string are stored.
     */
    private void updateDistanceForSubMenuItems(final List<MultiTierMenu> multiTierMenus) {
        final Location location = getLocation();

        for (MultiTierMenu multiTierMenu : multiTierMenus) {
            if (multiTierMenu instanceof SubMenu) {
                final SubMenu subMenu = (SubMenu) multiTierMenu;

                if (ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude())) {
                    final double dist = LocationUtils.getDistanceInMeters(subMenu.getLatitude(),
                            subMenu.getLongitude(), location);
                    subMenu.setDistance(dist);
                    subMenu.setDistanceWithUnit(LocationUtils.getDistance(dist, LocationUtils.DISTANCE_KM));
                }
            }
        }
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // A refresh asks the menu host two fragments up to re-run its menu version request.
        getMenuHostFragment().performMenuVersionRequest(true);
    }

    /**
     * The first call installs a NewSubMenuAdapter with this fragment as its listener; later calls
     * return that same adapter, so callers never see a null one.
     */
    private NewSubMenuAdapter getSubMenuAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new NewSubMenuAdapter(this, getThemeInfo(), isTabletSize(), this, getTab().getType()));
        }

        return (NewSubMenuAdapter) getRecyclerView().getAdapter();
    }

    private void setUpMap() {
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setMyLocationEnabled(true);
    }

    /**
     * getMap can return null; listeners are then left unset and mMap stays null, so the next call
     * tries again.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            mMap = getMapView().getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        try {
            // The stored position is checked against the current item count before it is used,
            // since the adapter may have changed after the markers were placed.
            final int position = mMarkerObjectMap.get(marker);
            int size = getSubMenuAdapter().getItemCount();
            if (position != -1 && position < size) {
                SubMenu subMenu = (SubMenu) getSubMenuAdapter().getItem(position);
                pushMenuDetailHostFragment(subMenu);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map keep its default marker behaviour of centring on the marker
        // and opening its info window.
        return false;
    }

    public void clearMap() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    /**
     * Each call starts from an empty map and marker map, adds one marker per located sub-menu
     * keyed by its list index, and collects those points into the bounds builder.
     */
    private void addMarkersToMap(final List<SubMenu> subMenus) {
        clearMap();
        mMarkerObjectMap.clear();

        try {
            final Marker[] markers = {null};
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean shouldAnimateCamera = false;

            if (subMenus != null && subMenus.size() > 0) {
                for (int i = 0; i < subMenus.size(); i++) {
                    final SubMenu subMenu = subMenus.get(i);

                    if (ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude())) {
                        shouldAnimateCamera = true;
                        final LatLng latLng = new LatLng(subMenu.getLatitude(), subMenu.getLongitude());
                        markers[0] = getMapView().getMap().addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(subMenu.getTitle())
                                .snippet(subMenu.getAddress())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
                        builder.include(latLng);
                        mMarkerObjectMap.put(markers[0], i);
                    }
                }
                // The camera zooms out once even when no marker was added; the move to the bounds
                // waits for the camera change this causes.
                mMap.moveCamera(CameraUpdateFactory.zoomOut());

                if (shouldAnimateCamera) {
                    //Wait for the first zoom down from moveCamera to complete before animating to bounds.
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                        @Override
                        public void onCameraChange(CameraPosition arg0) {
                            // Fits all markers with 50 pixels of padding; the listener then
                            // removes itself, so it runs once per addMarkersToMap call.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                            // Remove listener to prevent position reset on camera move
                            mMap.setOnCameraChangeListener(null);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private NewMenuHostFragment getMenuHostFragment() {
        // Expects the grandparent fragment to be a NewMenuHostFragment; with any other parent
        // setup the cast throws.
        return (NewMenuHostFragment) getParentFragment().getParentFragment();
    }

    @Override
    public void onAddToCart(ProductItem newProductItem) {
        // Adding a product to the cart opens its options screen in VIEW mode on the top container.
        final NewProductOptionsFragment productOptionsFragment = NewProductOptionsFragment.newInstance(
                mRID, getThemeInfo(), getTab(), isTabletSize(), newProductItem, NewProductOptionsFragment.Type.VIEW);
        addFragmentToTopContainer(productOptionsFragment);
    }

    @Override
    public void onLocationClick(SubMenu subMenu) {
        // Opens a single-location map of the tapped sub-menu as a "Directory" map, using its title
        // and address.
        final LatLng latLng = new LatLng(subMenu.getLatitude(), subMenu.getLongitude());
        final NewMapFragment mapFragment = NewMapFragment.newInstance(mRID, getThemeInfo(), "Directory",
                subMenu.getTitle(), subMenu.getAddress(), latLng);
        addFragmentToTopContainer(mapFragment);
    }
}
