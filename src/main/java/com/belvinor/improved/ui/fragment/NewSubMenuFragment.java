/*
 * Shows one level of a tabbed menu or directory: the categories and items of a category, or the
 * results of a text search. Listings come from a menu service one page at a time, and the first
 * page of category listings is also saved to a local cache. On start, a search listing is fetched
 * directly or restored from saved state. A category listing first shows any cached copy, then runs
 * a version check and refetches only when the version has changed. Every response is merged into
 * the shared mMenuInfo and mCurrentPage, which setSubMenuInfoToAdapter redraws into the list,
 * toolbar buttons, empty states and, for directory tabs, map markers. The parent fragment must be
 * a NewSubMenuHostFragment, because the loading view, toolbar and tablet category list are all
 * reached by casting to it.
 */
package com.belvinor.improved.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.belvinor.API.network.ApiBaseResponse;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.menu.MenuService;
import com.belvinor.API.network.menu.RetrofitMenuService;
import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.R;
import com.belvinor.cache.menu.MenuInfoCache;
import com.belvinor.cache.menu.OrmliteMenuInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.adapter.NewSubMenuAdapter;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.ui.MainFragment;
import com.belvinor.ui.SubMenuHostFragment;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.belvinor.util.MenuOrderCache;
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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Listens for marker and info-window clicks on the embedded map, and for adapter callbacks (add to
 * cart, location tap) from the NewSubMenuAdapter it creates with itself as listener.
 */
public class NewSubMenuFragment extends NewBaseRecyclerViewMapFragment implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, NewSubMenuAdapter.Listener {
    /**
     * Also prefixes the argument keys below, so they read as "NewSubMenuFragment_TYPE" and so on.
     */
    private static final String LOGID = NewSubMenuFragment.class.getSimpleName();
    /**
     * Starting column count and item spacing for the tablet grid; the column count is later
     * changed to 2 or 3 in setSubMenuInfoToAdapter.
     */
    private static final int NUM_COLUMNS_GRID = 2;
    private static final int ITEM_SPACING_GRID = 20;

    /**
     * NORMAL lists a category by its id and is cached; SEARCH lists results for mSearchQuery and
     * is never cached. The type picks the request URL and whether state is restored in
     * onActivityCreated.
     */
    public enum Type {NORMAL, SEARCH}

    private static final String ARGUMENT_TYPE = LOGID + "_TYPE";
    private static final String ARGUMENT_SEARCH = LOGID + "_SEARCH";
    private static final String ARGUMENT_MENU_CAT_ID = LOGID + "_MENU_CAT_ID";
    private static final String ARGUMENT_MENU_CAT_TITLE = LOGID + "_MENU_CAT_TITLE";

    /**
     * Most recent parsed response, whose sub menu list is extended to hold every page loaded so
     * far. Null until a cache hit, a restore or a successful request.
     */
    private MenuInfo mMenuInfo;
    private Type mSubMenuType;
    private View mLoadingView;

    //Map
    private GoogleMap mMap;
    /**
     * Maps each marker to its index in the sub-menu-only list from getSubMenuAdapterItems, not to
     * an adapter position. It is cleared and rebuilt on every addMarkersToMap call.
     */
    private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<Marker, Integer>();

    //Search
    private String mSearchQuery = "";

    private String mMenuCategoryTitle = "";
    /**
     * Stays "0" for search listings, whose URL has no category parameter.
     */
    private String mMenuCategoryId = "0";

    private MenuService mMenuService;
    private MenuInfoCache mMenuInfoCache;
    private MenuOrderCache mMenuOrderCache;

    private MenuItem mSearchMenuItem;
    private MenuItem mListMapToggleMenuItem;

    /**
     * 1-based page to request. Load more increments it, refresh and a new in-place search reset it
     * to 1, and a failed request decrements it again.
     */
    private int mCurrentPage = 1;

    /**
     * Coordinates sent with map-tab requests. They are captured only when page 1 is requested, so
     * later pages reuse the same position, and they stay 0 when no location is available.
     */
    private double lat = 0;
    private double lng = 0;

    /**
     * Packs every constructor value into the arguments Bundle so the fragment can be recreated by
     * the framework. The search text is read only for SEARCH and the category id only for NORMAL;
     * the title is read for both.
     */
    public static NewSubMenuFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize,
                                                 NewSubMenuFragment.Type type, String search, String menu_cat_id, String menu_cat_title) {
        NewSubMenuFragment f = new NewSubMenuFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putSerializable(ARGUMENT_TYPE, type);
        args.putString(ARGUMENT_SEARCH, search);
        args.putString(ARGUMENT_MENU_CAT_ID, menu_cat_id);
        args.putString(ARGUMENT_MENU_CAT_TITLE, menu_cat_title);

        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order cache, keyed by restaurant id and tab index, supplies the item count shown on
        // the cart badge.
        mMenuOrderCache = new MenuOrderCache(getContext(), mRID, getTab().getIndex());

        // Registered here and unregistered in onDestroy, so badge updates arrive for the whole
        // fragment lifetime, including while its view is torn down.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mShoppingCartBadgeReceiver,
                new IntentFilter("shopping_cart_badge"));

        initialize();
    }

    private void initialize() {
        // The host's loading view stays on until a cached listing is shown or a request finishes
        // or fails.
        showParentLoadingView(true);
        mMenuService = new RetrofitMenuService();
        mMenuInfoCache = new OrmliteMenuInfoCache(getContext());
        mSubMenuType = (Type) getArguments().getSerializable(ARGUMENT_TYPE);

        // Search listings read the query and category listings the id, so the other field keeps
        // its default. Both read the title.
        if (mSubMenuType == Type.SEARCH)
            mSearchQuery = getArguments().getString(ARGUMENT_SEARCH);
        else {
            mMenuCategoryId = getArguments().getString(ARGUMENT_MENU_CAT_ID);
        }
        mMenuCategoryTitle = getArguments().getString(ARGUMENT_MENU_CAT_TITLE);
    }

    /**
     * The lists are rebuilt from what the adapter currently holds before mMenuInfo is serialized.
     * A restored search listing therefore shows exactly what was on screen. Category listings
     * reload from cache instead of reading this state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        setSubMenusAndCategoriesToMenuInfo();
        outState.putSerializable("key_menu_info", mMenuInfo);
        outState.putInt("current_page", mCurrentPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public boolean hasMapTab() {
        // Both conditions must hold: a tab type of "Directory" in any letter case, and the tab's
        // show-map flag. This gate turns on map setup, distance calculation, markers and GPS
        // parameters on requests.
        return getTab().getType().equalsIgnoreCase("Directory") && getTab().isShowMap();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.no_results));

        // Phones get a divided list. Tablets get a grid with a select-category prompt as the empty
        // state, and hide the sliding tabs when a map is present.
        if (!isTabletSize()) {
            setupListDividers();
        } else {
            setEmptyText(getString(R.string.select_category));
            setEmptyViewImage(R.drawable.ic_select_category);
            setupGridRecyclerView(NUM_COLUMNS_GRID, ITEM_SPACING_GRID);
            if (hasMapTab()) hideSlidingTabs();
        }


        if (hasMapTab()) {
            // The MapView must receive onCreate before its map is fetched. MapsInitializer must
            // run before BitmapDescriptorFactory builds the marker icons in addMarkersToMap.
            getMapView().onCreate(null);
            MapsInitializer.initialize(getContext());
            setUpMapIfNeeded();
        }

        // A fresh search fetches page 1. A recreated search restores the saved listing and page
        // without a request. A category listing shows any cached copy at once and then asks the
        // server whether it is out of date.
        if (mSubMenuType == Type.SEARCH) {
            if (savedInstanceState == null) {
                performSubMenuRequest();
            } else {
                mMenuInfo = (MenuInfo) savedInstanceState.getSerializable("key_menu_info");
                setSubMenuInfoToAdapter(true);
                mCurrentPage = savedInstanceState.getInt("current_page", 1);
            }
        } else {
            // Pull-to-refresh is offered only on phones. It reenters through beginRefreshRequest.
            setEnableSwipeToRefresh(!isTabletSize());
            initCacheInfoIfAny();
            performMenuVersionRequest();
        }

        setupLoadMoreListener();

        // A category tap opens a nested host for that category, and an item tap opens its detail.
        // Items of any other type are ignored.
        getSubMenuAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View v) {
                MultiTierMenu data = getSubMenuAdapter().getItem(position);
                if (data instanceof MenuCategory) {
                    MenuCategory menuCategory = (MenuCategory) data;
                    pushSubMenuHostFragment(menuCategory, "");
                } else if (data instanceof SubMenu) {
                    SubMenu subMenu = (SubMenu) data;
                    pushMenuDetailHostFragment(subMenu);
                }
            }
        });
        applyTheme(getThemeInfo());
        setHeaderTitle();
    }

    /**
     * Another page is requested only while the server's total page count exceeds its reported
     * current page. For example, with 3 pages total and page 2 shown, page 3 is fetched; at page 3
     * of 3 the spinner is simply dismissed. Nothing happens before the first response arrives.
     */
    private void setupLoadMoreListener() {

        setOnLoadMoreListener(new NewBaseRecyclerViewMapFragment.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mMenuInfo != null) {
                    if (mMenuInfo.getTotalPageCount() > mMenuInfo.getCurrentPage()) {
                        mCurrentPage++;
                        performSubMenuRequest();
                    }else{
                        //No results to be loaded
                        onLoadMoreComplete();
                    }
                }
            }
        });
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        // The adapter is themed too, so list rows match the header and empty views.
        getSubMenuAdapter().applyTheme(themeInfo);
    }

    /**
     * Only acts when hasToolbar is true. The back button removes the category fragment found by
     * tag from the navigation stack.
     */
    private void setupToolBarButtons() {
        if(hasToolbar()) {
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFragmentNavigationListener != null) {
                        Fragment topFragment = getChildFragmentManager()
                                .findFragmentByTag(NewSubMenuCategoryFragment.class.getSimpleName());
                        mFragmentNavigationListener.removeFragmentFromTop(topFragment);
                    }
                }
            });
        }
    }

    /**
     * Keeps only SubMenu entries, in adapter order. Indices into this list skip categories, which
     * is how marker indices and the tablet detail host address items.
     */
    private ArrayList<SubMenu> getSubMenuAdapterItems() {
        ArrayList<SubMenu> subMenuArrayList = new ArrayList<>();
        java.util.List<MultiTierMenu> subMenuTempList = getSubMenuAdapter().getAllItems();
        for (MultiTierMenu data : subMenuTempList) {
            if (data != null && data instanceof SubMenu)
                subMenuArrayList.add((SubMenu) data);
        }
        return subMenuArrayList;
    }

    /**
     * Copies what the adapter shows back into mMenuInfo. On tablets the adapter holds no
     * categories, so they are taken from the host fragment instead.
     */
    private void setSubMenusAndCategoriesToMenuInfo() {
        ArrayList<SubMenu> subMenuArrayList = new ArrayList<>();
        ArrayList<MenuCategory> menuCategoryArrayList = new ArrayList<>();
        java.util.List<MultiTierMenu> subMenuTempList = getSubMenuAdapter().getAllItems();
        for (MultiTierMenu data : subMenuTempList) {
            if (data != null && data instanceof SubMenu)
                subMenuArrayList.add((SubMenu) data);
            if (data != null && data instanceof MenuCategory) {
                menuCategoryArrayList.add((MenuCategory) data);
            }
        }
        if (mMenuInfo != null) {
            if (!isTabletSize())
                mMenuInfo.setMenuCategoryList(menuCategoryArrayList);
            else {
                NewSubMenuHostFragment subMenuHostFragment = (NewSubMenuHostFragment) getParentFragment();
                mMenuInfo.setMenuCategoryList(subMenuHostFragment.getAllMenuCategories());
            }

            mMenuInfo.setSubMenuList(subMenuArrayList);
        }
    }

    private void pushMenuDetailHostFragment(SubMenu subMenu) {
        // The tab type and cart flag are stamped onto the item before handing it on, so the detail
        // screen can behave by tab type and cart use.
        subMenu.setSubMenuType(getTab().getType());     // So that in menu details, it contains the type on which it will work
        subMenu.setUsingCart(mMenuInfo.isUsingCart());

        // Called for the search menu
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
        // Needs mSearchMenuItem, which setHeaderButtons sets on a first-page load. The search view
        // is collapsed and the keyboard closed before leaving.
        searchView.setIconified(true);
        UIUtils.closeSoftKeyboard(getContext(), getView());
        Fragment f;
        // Phones get a single detail page. Tablets get a host holding every loaded item and the
        // category title along with the selected one.
        if (!isTabletSize())
            f = NewMenuDetailFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), subMenu, false);
        else
            f = NewMenuDetailHostFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(),
                    getSubMenuAdapterItems(), mMenuCategoryTitle, subMenu);

        pushNewFragmentToView(f);
    }

    /**
     * A non-empty query means a search listing, and menuCategory may then be null, as
     * performSearch passes. A search host is titled with the search hint and has an empty category
     * id. Search hosts go onto the navigation stack, while category hosts go into the top
     * container.
     */
    private void pushSubMenuHostFragment(MenuCategory menuCategory, String searchQuery) {
        boolean isSearch = !TextUtils.isEmpty(searchQuery);
        Type type = isSearch ? Type.SEARCH : Type.NORMAL;

        Fragment f;
        if (isSearch)
            f = NewSubMenuHostFragment.newInstance(mRID, getThemeInfo(), getTab(),
                    isTabletSize(), searchQuery, getString(R.string.hint_search), type, "");
        else
            f = NewSubMenuHostFragment.newInstance(mRID, getThemeInfo(), getTab(),
                    isTabletSize(), null, menuCategory.getTitle(), type, menuCategory.getCategoryId());

        if (isSearch)
            pushNewFragmentToView(f);
        else
            addFragmentToTopContainer(f);
    }

    private void pushNewFragmentToView(Fragment f) {
        // Without a navigation listener the push is silently dropped.
        if (mFragmentNavigationListener != null) {
            mFragmentNavigationListener.addFragmentOnTop(f);
        }
    }

    /**
     * The cache key is category id, cache API type, restaurant id and tab index, the same key
     * saveForSubMenu writes. A hit is drawn at once, before any network reply.
     */
    private void initCacheInfoIfAny() {
        int cache_api_type = getMenuInfoCacheAPITypeForTabType(getTab().getType());
        mMenuInfo = mMenuInfoCache.getForSubMenu(mMenuCategoryId, cache_api_type, mRID, getTab().getIndex());

        if (mMenuInfo != null) {
            setSubMenuInfoToAdapter(false);
        }
    }

    /**
     * Maps a tab type to the cache's API type: null or empty gives -1, "Directory" in any case
     * gives 2, and anything else, such as "Menu", gives 1.
     */
    private static int getMenuInfoCacheAPITypeForTabType(String tabType) {
        return TextUtils.isEmpty(tabType) ? -1 :
                tabType.equalsIgnoreCase("Directory") ? 2 :
                        1;
    }

    /**
     * Redraws the whole list from mMenuInfo, which already holds all loaded pages, so the adapter
     * is emptied first on every call. isRestoring skips the work that must only follow fresh data:
     * recomputing distances and notifying the host of categories.
     */
    private void setSubMenuInfoToAdapter(boolean isRestoring) {
        setListShown(true);
        showParentLoadingView(false);
        getSubMenuAdapter().clear();
        // A redraw from pull-to-refresh also ends the refresh spinner, and a redraw after load
        // more ends the load-more spinner.
        if (isFromSwipeToRefresh()) {
            getSubMenuAdapter().clear();
            setSwipeToRefreshComplete();
        }

        if (mSubMenuType == Type.SEARCH && mCurrentPage == 1) {
            getSubMenuAdapter().clear();
        }

        // If loading more menu items
        if (isLoadingMore()) {
            onLoadMoreComplete();
        }

        if (mMenuInfo != null) {
            // When mMenuInfo is set, both its category list and sub menu list must be non-null.
            int mainCategorySize = mMenuInfo.getMenuCategoryList().size();
            int productSize = mMenuInfo.getSubMenuList().size();
            // Distances are recalculated only for fresh data. Restored items keep the distance
            // saved with them.
            if (productSize > 0 && hasMapTab() && !isRestoring)
                updateDistanceForSubMenuItems(mMenuInfo.getSubMenuList());


            if (mCurrentPage == 1) {
                // Toolbar buttons are rebuilt only on first-page loads, and directory map tabs
                // switch the adapter out of menu styling.
                getSubMenuAdapter().setIsMenu(!hasMapTab());
                setHeaderButtons();

                if (!isTabletSize()) { // Aka phone
                    // On phones, categories and items share one list, with categories first. The
                    // empty view shows only when both are empty.
                    if (mainCategorySize == 0 && productSize == 0) {
                        showEmptyTextView(true);
                    } else {
                        showEmptyTextView(false);
                        getSubMenuAdapter().addAll(mMenuInfo.getMenuCategoryList());
                        getSubMenuAdapter().addAll(mMenuInfo.getSubMenuList());
                    }
                } else {
                    // A tablet with no categories uses the whole width, with 2 columns in portrait
                    // and 3 in landscape. With categories beside it, the grid uses 2.
                    if (mainCategorySize == 0) { // No categories

                        updateGridRecyclerViewColumns(getResources().getBoolean(R.bool.is_portrait) ? 2 : 3);

                    } else {
                        updateGridRecyclerViewColumns(2);
                    }

                    // On tablets, categories go to the host's listener to be shown in a separate
                    // pane rather than in this list.
                    if (mOnListItemsLoaded != null && !isRestoring)
                        mOnListItemsLoaded.onListItemsLoaded(mMenuInfo.getMenuCategoryList());

                    // Tablet empty states: items present shows the grid; no categories and no
                    // items shows "no results" without the image; categories but no items shows
                    // the select-category prompt with its image.
                    if (productSize > 0) {
                        showEmptyTextView(false);
                        showEmptyImageView(false);

                        getSubMenuAdapter().addAll(mMenuInfo.getSubMenuList());
                        setupLoadMoreListener();
                    } else if (mainCategorySize == 0) {
                        setEmptyText(getString(R.string.no_results));
                        showEmptyImageView(false);
                        showEmptyTextView(true);
                    } else {
                        setEmptyText(getString(R.string.select_category));
                        showEmptyTextView(true);
                        showEmptyImageView(true);
                    }
                }
            } else { // Not on first page
                // Later pages add categories only on phones, matching the first-page layout.
                if (mainCategorySize > 0 && !isTabletSize()) {
                    getSubMenuAdapter().addAll(mMenuInfo.getMenuCategoryList());
                }
                if (productSize > 0) {
                    getSubMenuAdapter().addAll(mMenuInfo.getSubMenuList());
                }
            }
            // Markers are rebuilt from every item in the adapter, so they always match the whole
            // list.
            if (hasMapTab()) addMarkersToMap(getSubMenuAdapterItems());
        } else if (mCurrentPage == 1) {
            showEmptyTextView(true);
        }
    }

    /**
     * Each item with valid coordinates gets a raw distance in metres for sorting, plus a kilometre
     * label for display. Items without valid coordinates keep whatever distance they had.
     */
    private void updateDistanceForSubMenuItems(List<SubMenu> subMenus) {
        Location location = getLocation();

        for (SubMenu subMenu : subMenus) {
            if (ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude())) {
                double dist = LocationUtils.getDistanceInMeters(subMenu.getLatitude(), subMenu.getLongitude(), location);
                subMenu.setDistance(dist);
                subMenu.setDistanceWithUnit(LocationUtils.getDistance(dist, LocationUtils.DISTANCE_KM));
            }
        }
    }


    /**
     * A new fix triggers no request. The current listing is redrawn with fresh distances, since
     * isRestoring is false, and the refresh flag is raised first.
     */
    @Override
    public void onLocationChanged(Location location) {
        mIsSwipeToRefresh = true;
        showParentLoadingView(true);
        setSubMenuInfoToAdapter(false);
    }

    /**
     * Orders items by ascending distance, so 120 m sorts before 450 m. Any pair that is not two
     * SubMenus compares equal and keeps its place.
     */
    private class DistanceComparator implements Comparator<MultiTierMenu> {

        @Override
        public int compare(MultiTierMenu leftM, MultiTierMenu rightM) {
            if (leftM instanceof SubMenu && rightM instanceof SubMenu) {
                SubMenu left = (SubMenu) leftM;
                SubMenu right = (SubMenu) rightM;
                return left.getDistance() < right.getDistance() ? -1 : left.getDistance() == right.getDistance() ?
                        0 : 1;
            }
            return 0;

        }

    }

    /**
     * The adapter is created on first access and then reused. The fragment is passed both as its
     * owner and as its Listener for onAddToCart and onLocationClick.
     */
    private NewSubMenuAdapter getSubMenuAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new NewSubMenuAdapter(this,
                    getThemeInfo(), isTabletSize(), this, getTab().getType()));
        }
        return (NewSubMenuAdapter) getRecyclerView().getAdapter();
    }

    /**
     * Asks the server for the listing's current version. A fetch follows when nothing is held,
     * when the held version is empty, or when it differs; for example, a held "7" against a server
     * "7" only hides the spinners. isAdded guards both callbacks against replies arriving after
     * detach.
     */
    private void performMenuVersionRequest() {
        mMenuService.getMenuVersionRequest(mRID, mMenuCategoryId, NewMenuFragment.getAPIType(getTab().getType()), getTab().getIndex(),
                new Callback<ApiBaseResponse>() {
                    @Override
                    public void onSuccess(ApiBaseResponse responseData) {
                        if (isAdded()) {
                            boolean isNewVersion =
                                    !(mMenuInfo != null && !TextUtils.isEmpty(mMenuInfo.getVersion())
                                            && mMenuInfo.getVersion().equals(responseData.getVersion()));
                            if (isNewVersion)
                                performSubMenuRequest();
                            else {
                                showParentLoadingView(false);
                                setSwipeToRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        if (isAdded()) {
                            showParentLoadingView(false);
                            setSwipeToRefreshComplete();
                        }
                    }
                });
    }

    private void performSubMenuRequest() {
        // The category URL is built first and replaced for search listings. The search text is
        // URL-encoded, while the other values go in as they are.
        String requestURL = String.format(PuttiService.getCompleteURL("v2/menus.php?rid=%s&cid=%s&type=%s"
                        + "&page=%s&no=%s&api_ver=4"),
                mRID, mMenuCategoryId, NewMenuFragment.getAPIType(getTab().getType()), mCurrentPage, getTab().getIndex());

        if (mSubMenuType == NewSubMenuFragment.Type.SEARCH) {
            requestURL = String.format(PuttiService.getCompleteURL("v2/menu_search.php?rid=%s&type=%s&page=%s"
                    + "&search=%s&no=%s&api_ver=4"), mRID, NewMenuFragment.getAPIType(getTab().getType()),
                    mCurrentPage, Uri.encode(mSearchQuery), getTab().getIndex());
        }

        // Coordinates are sent only for map tabs whose theme enables GPS. %s formats the doubles
        // through Double.toString, giving for example "&lat=51.5&long=-0.12".
        if (hasMapTab() && getThemeInfo().isGps()) {
            if (mCurrentPage == 1) {
                Location location = getLocation();
                lat = 0;
                lng = 0;
                if (location != null) {
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                }
            }

            requestURL = String.format("%s&lat=%s&long=%s", requestURL, lat, lng);
        }

        mMenuService.getSubMenuRequest(requestURL, new Callback<MenuInfo>() {
            @Override
            public void onSuccess(MenuInfo menuInfo) {
                if (isAdded()) {
                    List<SubMenu> subMenuList = new ArrayList<SubMenu>();
                    // Pages after the first start from the items already held, so the list grows.
                    // Page 1 starts empty, so a refresh replaces the list.
                    if (mMenuInfo != null && mCurrentPage > 1) {
                        subMenuList.addAll(mMenuInfo.getSubMenuList());
                    }

                    // 0 when nothing was held, so any first response counts as a new page.
                    int oldCurrentPage = 0;
                    if (mMenuInfo != null) {
                        oldCurrentPage = mMenuInfo.getCurrentPage();
                    }

                    // The response is serialized back to JSON and reparsed with the listing type,
                    // and the result replaces mMenuInfo.
                    mMenuInfo = JSONResponseParseHandler.parseNewSubMenuResponse(new Gson().toJson(menuInfo), mSubMenuType);

                    // Only a page different from the one held is appended. For example, holding
                    // page 1 with 20 items and receiving page 2 with 20 gives 40. A repeated page
                    // keeps just the parsed response's own items.
                    if (oldCurrentPage != menuInfo.getCurrentPage()) {
                        subMenuList.addAll(menuInfo.getSubMenuList());
                        mMenuInfo.setSubMenuList(subMenuList);
                    }

                    // Only the first page of a category listing is cached, so a cache hit always
                    // draws as page 1.
                    if (mSubMenuType == Type.NORMAL && mMenuInfo != null && mMenuInfo.getCurrentPage() == 1) {
                        int cache_api_type = getMenuInfoCacheAPITypeForTabType(getTab().getType());
                        mMenuInfoCache.saveForSubMenu(mMenuInfo, mMenuCategoryId, cache_api_type, mRID, getTab().getIndex());
                    }
                    setSubMenuInfoToAdapter(false);
                }

            }

            @Override
            public void onFailure(PuttiException e) {
                // The page is rolled back even when detached, so the next load more asks for the
                // same page again.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                if (isAdded()) {
                    if (isLoadingMore()) {
                        onLoadMoreComplete();
                    }
                    showParentLoadingView(false);
                    setSwipeToRefreshComplete();
                }
            }
        });
    }

    /**
     * A refresh restarts at page 1 but goes through the version check, so an unchanged listing is
     * not refetched.
     */
    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        mCurrentPage = 1;
        performMenuVersionRequest();
    }

    /**
     * A non-empty category title replaces the host's header image. Without one, the image is shown
     * instead.
     */
    private void setHeaderTitle() {
            // show title rather than image
            if (!TextUtils.isEmpty(mMenuCategoryTitle)) {
                NewSubMenuHostFragment subMenuHostFragment = ((NewSubMenuHostFragment) getParentFragment());
                subMenuHostFragment.getToolbar().setHeaderTitle(mMenuCategoryTitle);
                subMenuHostFragment.getToolbar().showHeaderImageView(false);
            } else {
                NewSubMenuHostFragment subMenuHostFragment = ((NewSubMenuHostFragment) getParentFragment());
                subMenuHostFragment.getToolbar().showHeaderImageView(true);
            }
    }

    /**
     * Runs on each first-page load once mMenuInfo exists. It installs the search button, an
     * optional list/map toggle and the cart button on the host's toolbar.
     */
    private void setHeaderButtons() {
        if (mMenuInfo != null) {
            NewSubMenuHostFragment subMenuHostFragment = ((NewSubMenuHostFragment) getParentFragment());

            mSearchMenuItem = subMenuHostFragment.getToolbar().setToolbarRightButton3(R.drawable.btn_search_new, getString(R.string.toolbar_btn_search), null);
            subMenuHostFragment.getToolbar().formatSearchItem(mSearchMenuItem,
                    new SearchView.OnQueryTextListener() {
                        public boolean onQueryTextSubmit(String s) {
                            // Only submitted queries act, trimmed of surrounding spaces; typing
                            // alone does nothing.
                            performSearch(s.trim());

                            return true;
                        }

                        public boolean onQueryTextChange(String s) {
                            return false;
                        }
                    });

            NewALCToolbar.tintHeaderSearchView(mSearchMenuItem, getThemeInfo());

            // A search listing opens with its query already in the expanded search view. Returning
            // false from onMenuItemActionCollapse keeps the view from collapsing while the listing
            // is shown.
            if (!TextUtils.isEmpty(mSearchQuery)) {
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
                searchView.setIconified(false);
                searchView.setQuery(mSearchQuery, false);
                MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        return false;
                    }
                });
                UIUtils.closeSoftKeyboard(getContext(), getView());
            }

            // The toggle appears on phones with a map tab only. Tab 0 is the list, so a tap from
            // it shows the map and swaps the icon to a list, and a tap from the map does the
            // reverse.
            if (hasMapTab() && !isTabletSize()) {
                mListMapToggleMenuItem = subMenuHostFragment.getToolbar().setToolbarRightButton0(R.drawable.ic_map_pin,
                        getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (getCurrentTab() == 0) {
                            mListMapToggleMenuItem.setIcon(R.drawable.ic_list);
                            switchToMapTab();
                        } else {
                            mListMapToggleMenuItem.setIcon(R.drawable.ic_map_pin);
                            switchToListTab();
                        }

                        return true;
                    }
                });

            }
            updateCartButtonVisibility();
        }
    }

    /**
     * The cart button appears only for "Menu" tabs whose listing uses a cart. Tapping it logs an
     * analytics event, records the host class as the cart's origin and opens the cart in the top
     * container. Otherwise any existing cart button is removed.
     */
    private void updateCartButtonVisibility() {
        if (mMenuInfo != null) {
            NewSubMenuHostFragment subMenuHostFragment = ((NewSubMenuHostFragment) getParentFragment());

            if (mMenuInfo.isUsingCart() && getTab().getType().equalsIgnoreCase("Menu")) {
                subMenuHostFragment.getToolbar().showCartButton(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        GAUtils.trackEvent(getTab().getTitle(), getString(R.string.lbl_cart));
                        MainFragment.setShoppingCartInitiatedFragmentName(SubMenuHostFragment.class.getSimpleName());
                        addFragmentToTopContainer(NewShoppingCartFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize()));
                        return true;
                    }
                }, 0);
                subMenuHostFragment.getToolbar().setToolbarRightButton1(0, null, null);

                updateCartBadge();
            } else
                subMenuHostFragment.getToolbar().removeCartButton();
        }
    }

    /**
     * Uses the same cart-and-Menu-tab test as updateCartButtonVisibility, so the badge only
     * changes when the button exists. The count is read fresh from the order cache.
     */
    private void updateCartBadge() {
        if (mMenuInfo != null && mMenuInfo.isUsingCart() && getTab().getType().equalsIgnoreCase("Menu")) {
            NewSubMenuHostFragment subMenuHostFragment = ((NewSubMenuHostFragment) getParentFragment());
            subMenuHostFragment.getToolbar().updateCartNumber(mMenuOrderCache.getItemCount());
        }
    }

    /**
     * The connection is checked before the query, so offline users get the network message even
     * for an empty query.
     */
    private void performSearch(String search) {
        UIUtils.closeSoftKeyboard(getContext(), getView());
        if (ALCUtils.checkConnection(getContext())) {
            if (search.length() > 0) {
                GAUtils.trackEvent(String.format("%s > Searched <%s>", getTab().getTitle(), search), "Search");
                // A search listing reruns itself from page 1 with the new text. A category listing
                // clears its search box and opens a separate search host.
                if (mSubMenuType == NewSubMenuFragment.Type.SEARCH) {
                    mSearchQuery = search;
                    mCurrentPage = 1;
                    performSubMenuRequest();
                    showParentLoadingView(true);
                } else {
                    SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
                    searchView.setQuery("", false);
                    searchView.setIconified(true);
                    pushSubMenuHostFragment(null, search);
                }
            } else {
                UIUtils.showMessageToast(getContext(), getString(R.string.alert_search_message));
            }
        } else {
            UIUtils.showMessageToast(getContext(), getString(R.string.no_network));
        }
    }

    /**
     * setMyLocationEnabled needs location permission to have been granted.
     */
    private void setUpMap() {
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setMyLocationEnabled(true);
    }

    /**
     * getMap may return null while the map is not ready. mMap then stays null, and the setup is
     * tried again on the next call.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            mMap = getMapView().getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * The marker's stored index is looked up in the current sub-menu-only list. The index must be
     * within that list before the item's detail is opened.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        try {
            int listItemPosition = mMarkerObjectMap.get(marker);
            // Marker positions index the sub menu items only, not the categories
            ArrayList<SubMenu> subMenus = getSubMenuAdapterItems();
            int arraySize = subMenus.size();

            if (listItemPosition != -1 && listItemPosition < arraySize) {
                SubMenu subMenu = subMenus.get(listItemPosition);
                pushMenuDetailHostFragment(subMenu);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    public void clearMap() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    /**
     * Adds one marker per item with valid coordinates, storing the item's index in directoryList,
     * and frames all of them with 50 pixels of padding. When no item has valid coordinates,
     * building the bounds throws and the catch ends the call.
     */
    private void addMarkersToMap(List<SubMenu> directoryList) {
        clearMap();
        mMarkerObjectMap.clear();
        try {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean shouldMoveCamera = false;

            if (directoryList != null && directoryList.size() > 0) {
                for (int i = 0; i < directoryList.size(); i++) {
                    final SubMenu subMenu = directoryList.get(i);
                    if (ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude())) {
                        shouldMoveCamera = true;
                        LatLng markerPos = new LatLng(subMenu.getLatitude(), subMenu.getLongitude());
                        Marker marker = getMapView().getMap().addMarker(new MarkerOptions()
                                .position(markerPos).title(subMenu.getTitle()).snippet(subMenu.getAddress())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
                        builder.include(markerPos);

                        mMarkerObjectMap.put(marker, i);
                    }
                }
                // newLatLngBounds with padding needs a laid-out map. The one-shot listener below
                // animates to the same bounds on the first camera change, then removes itself so
                // the user's later panning is not undone.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));

                if (shouldMoveCamera) {
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition arg0) {
                            // Move camera.
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                            // Remove listener to prevent position reset on camera move.
                            mMap.setOnCameraChangeListener(null);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        // The host's loading view is turned off so it does not outlive this fragment's view.
        super.onDestroyView();

        showParentLoadingView(false);
    }

    /**
     * Add the shopping cart changed badge number to the menu item if "using cart"
     */
    private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {
        // Fires on local "shopping_cart_badge" broadcasts. The intent's contents are ignored and
        // the count is reread from the order cache.
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCartBadge();
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mShoppingCartBadgeReceiver);
        super.onDestroy();
    }

    /**
     * Throws ClassCastException when the parent is not a NewSubMenuHostFragment.
     */
    private void showParentLoadingView(boolean isEnabled) {
        ((NewSubMenuHostFragment) getParentFragment()).showLoadingView(isEnabled);
    }

    @Override
    public void onAddToCart(ProductItem item) {
        NewProductOptionsFragment fragment = NewProductOptionsFragment.newInstance(mRID, getThemeInfo(), getTab(),
                isTabletSize(), item, NewProductOptionsFragment.Type.VIEW);
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void onLocationClick(SubMenu subMenu) {
        LatLng latLng = new LatLng(subMenu.getLatitude(), subMenu.getLongitude());
        NewMapFragment fragment = NewMapFragment.newInstance(mRID, getThemeInfo(), "Directory",
                subMenu.getTitle(), subMenu.getAddress(), latLng);
        addFragmentToTopContainer(fragment);
    }
}
