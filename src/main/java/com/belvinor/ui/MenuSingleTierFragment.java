/*
 * Shows one level of a menu or directory feature as a pinned-section list of category headers and
 * sub-menu rows, built from the MenuInfo passed in the fragment arguments. When the tab type is
 * not "Menu", it also computes distances from the current location and drops one marker per
 * located row onto a map, keeping a marker-to-position map so an info-window tap opens the same
 * row as a list tap. Toolbar search, cart and refresh buttons are configured after each list load.
 * Refreshes are delegated to the parent MenuHostFragment, which is expected to return new data
 * through setOnSwipeToRefreshComplete. A local broadcast keeps the cart badge in sync from
 * onCreate until onDestroy.
 */
package com.belvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.EllipsizingTextView;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.LocationUtils;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

import belrinix.utils.MCLog;

public class MenuSingleTierFragment extends BaseListFragment implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    private Tab mFeatureTab;
    private MenuInfo mMenuInfo;
    private MenuItem mSearchMenuItem;
    private GoogleMap mMap;
    /**
     * Maps each marker to the index of its item in the list given to addMarkersToMap; rebuilt from
     * scratch on every marker pass.
     */
    private HashMap<Marker, Integer> mMarkerObjectMap = new HashMap<>();

    /**
     * Refreshes the cart badge whenever a "shopping_cart_badge" local broadcast arrives;
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCartBadge();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCLog.e("onCreate()");

        // All three values come from the fragment arguments, so getArguments() must be non-null;
        // mFeatureTab must be present because isMenu and the click handlers read it without a
        // check.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
        mMenuInfo = (MenuInfo) getArguments().getSerializable("key_menu_info");

        // Registered against the activity's LocalBroadcastManager; the matching unregister in
        // onDestroy uses the same receiver instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mShoppingCartBadgeReceiver, new IntentFilter("shopping_cart_badge"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isPinnedSectionListView() {
        return true;
    }

    @Override
    public boolean hasMapTab() {
        // The map is used only for non-menu tabs, for example a tab whose type is "Directory";
        // "menu" in any letter case counts as a menu.
        return !isMenu();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MCLog.d("onActivityCreated()");

        showLoadingView(true);
        setEmptyText(getString(R.string.links_empty_text));
        setEnableSwipeToRefresh(true);

        if (hasMapTab()) {
            // The MapView must receive onCreate before getMap can hand back a GoogleMap in
            // setUpMapIfNeeded; null is passed, so no saved map state is restored.
            getMapView().onCreate(null);
            // Gets to GoogleMap from the MapView and does initialization stuff
            MapsInitializer.initialize(getActivity());
            setUpMapIfNeeded();
        }

        // The first fill uses the MenuInfo from the arguments, so no network request is made here.
        setMenuInfoToAdapter();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // collapse action view
        ((SearchView) MenuItemCompat.getActionView(mSearchMenuItem)).setQuery("", false);
        MenuItemCompat.collapseActionView(mSearchMenuItem);

        MultiTierMenu menu = getMenuSingleTierAdapter().getItem(position);
        // Category headers are not clickable targets; only SubMenu rows open the detail screen,
        // with an empty keyword to select the normal, non-search path.
        if (menu != null && menu instanceof SubMenu) {
            pushSubMenuHostFragment((SubMenu) menu, "");
        }
    }

    /**
     * Rebuilds the list from mMenuInfo: on a refresh it first empties the adapter, then recomputes
     * distances and markers before adding the rows, so the rows bound afterwards already carry
     * their distance text.
     */
    private void setMenuInfoToAdapter() {
        setListShown(true);
        showLoadingView(false);

        // Without this clear a refresh would append the new rows after the old ones and show every
        // item twice.
        if (isFromSwipeToRefresh()) {
            getMenuSingleTierAdapter().clear();

            setSwipeToRefreshComplete();
        }

        // When mMenuInfo is null the list and the empty view are left as they are; only the header
        // buttons are still checked.
        if (mMenuInfo != null) {
            if (mMenuInfo.getMultiTierMenuList().size() > 0) {
                showEmptyTextView(false);
                if (hasMapTab()) {
                    // Distances are written into the SubMenu objects themselves, so they must be
                    // set before addAll for getView to show them.
                    updateDistanceForSubMenuItems(mMenuInfo.getMultiTierMenuList());
                    addMarkersToMap(mMenuInfo.getMultiTierMenuList());
                }

                getMenuSingleTierAdapter().addAll(mMenuInfo.getMultiTierMenuList());
            } else {
                showEmptyTextView(true);
            }
        }

        setHeaderButtons();
    }

    /**
     * Entry point for new data after a refresh: replaces the held MenuInfo and runs the same
     * rebuild as the first load.
     */
    public void setOnSwipeToRefreshComplete(MenuInfo menuInfo) {
        mMenuInfo = menuInfo;
        setMenuInfoToAdapter();
    }

    /**
     * A non-empty keyword selects the search path, where menu is ignored and may be null, as
     * performSearch passes; an empty keyword requires a non-null menu.
     */
    private void pushSubMenuHostFragment(SubMenu menu, String keyword) {
        boolean isSearch = !TextUtils.isEmpty(keyword);
        SubMenuFragment.Type menuType = isSearch ? SubMenuFragment.Type.SEARCH : SubMenuFragment.Type.NORMAL;

        Bundle bundle = new Bundle();
        bundle.putSerializable("key_sub_menu_type", menuType);
        bundle.putParcelable("key_theme_info", mThemeInfo);
        bundle.putParcelable("key_tab", mFeatureTab);

        if (isSearch) {
            bundle.putString("key_search_query", keyword);

            SubMenuHostFragment fragment = new SubMenuHostFragment();
            AppClient.pushAddFragment(fragment, bundle, true);
        } else {
            // The SubMenu is modified in place with the tab type and cart flag before it is
            // parcelled, so the same object in the adapter also carries these values.
            menu.setSubMenuType(mFeatureTab.getType());
            menu.setUsingCart(mMenuInfo.isUsingCart());
            bundle.putParcelable("key_sub_menu", menu);

            MenuDetailFragment fragment = new MenuDetailFragment();
            AppClient.pushAddFragment(fragment, bundle, true);
        }
    }

    private void setHeaderButtons() {
        if (mMenuInfo != null) {
            // Search goes in toolbar slot 3; submit trims the query and runs performSearch, while
            // returning false from onQueryTextChange leaves typing to the SearchView's default
            // handling.
            mSearchMenuItem = getMainFragmentToolbar().setToolbarRightButton3(R.drawable.btn_search_new, getString(R.string.toolbar_btn_search), null);
            getMainFragmentToolbar().formatSearchItem(mSearchMenuItem, new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    performSearch(query.trim());
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            ALCToolbar.tintHeaderSearchView(mSearchMenuItem);

            updateCartButtonVisibility();
        }
    }

    /**
     * Chooses which of the cart and refresh buttons to show: the cart needs a menu tab whose
     * MenuInfo uses a cart, and on phone-sized containers showing the cart hides refresh, so both
     * appear together only on larger layouts.
     */
    private void updateCartButtonVisibility() {
        if (mMenuInfo != null) {
            boolean showCartMenu = mMenuInfo.isUsingCart() && isMenu();
            boolean showRefreshMenu = true;

            if (MainFragment.isFragmentContainerPhoneSize && showCartMenu) {
                showRefreshMenu = false;
            }

            if (showCartMenu) {
                getMainFragmentToolbar().showCartButton(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // GA
                        GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.lbl_cart));

                        // Records MainFragment as the screen that opened the cart before pushing
                        // ShoppingCartFragment.
                        MainFragment.setShoppingCartInitiatedFragmentName(MainFragment.class.getSimpleName());
                        ShoppingCartFragment fragment = new ShoppingCartFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("key_theme_info", mThemeInfo);
                        AppClient.pushAddFragment(fragment, bundle, true);
                        return true;
                    }
                }, 0);

                // Sets right button 1 with no icon, label or listener whenever the cart is shown;
                // if refresh is also shown it is set again below.
                getMainFragmentToolbar().setToolbarRightButton1(0, null, null);

                updateCartBadge();
            } else {
                getMainFragmentToolbar().removeCartButton();
            }

            if (showRefreshMenu) {
                getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Marks the cached menu file as absent and sets the same refresh flag that
                        // onLocationChanged sets, so the next rebuild clears old rows; this path
                        // passes false to performMenuVersionRequest, unlike beginRefreshRequest.
                        getMenuHostFragment().isCacheMenuJsonFileExits = false;
                        mIsSwipeToRefresh = true;

                        getMenuHostFragment().performMenuVersionRequest(false);

                        return true;
                    }
                });
            }
        }
    }

    private void updateCartBadge() {
        // Same conditions as showCartMenu, so broadcasts received on non-menu tabs or without a
        // cart do nothing.
        if (mMenuInfo != null && mMenuInfo.isUsingCart() && isMenu()) {
            getMainFragmentToolbar().updateCartNumber(MenuFragment.getCartCount());
        }
    }

    private void performSearch(String query) {
        // The keyboard is closed first, so it is hidden even when the search is rejected.
        UIUtils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());

        // With no connection nothing is searched; otherwise an empty query, which includes
        // whitespace-only input since the caller trims it, shows a prompt toast instead.
        if (ALCUtils.checkConnection(getActivity())) {
            if (query.length() > 0) {
                // GA
                GAUtils.trackEvent(String.format("%s > Searched <%s>", mFeatureTab.getTitle(), query), getString(R.string.toolbar_btn_search));

                SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
                // Clearing and iconifying the SearchView returns the toolbar to its icon state
                // before the search results fragment is pushed.
                searchView.setQuery("", false);
                searchView.setIconified(true);

                pushSubMenuHostFragment(null, query);
            } else {
                UIUtils.showMessageToast(getActivity(), getString(R.string.alert_search_message));
            }
        } else {
            UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
        }
    }

    /**
     * Only SubMenu items with valid coordinates get a distance; items without them keep whatever
     * distance they already had. The distance in meters is stored, and a text form in kilometers
     * is stored for display.
     */
    private void updateDistanceForSubMenuItems(List<MultiTierMenu> list) {
        Location currentLocation = this.getLocation();

        for (MultiTierMenu menu : list) {
            if (menu instanceof SubMenu) {
                SubMenu subMenu = (SubMenu) menu;
                if (ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude())) {
                    double distance = LocationUtils.getDistanceInMeters(subMenu.getLatitude(), subMenu.getLongitude(), currentLocation);
                    subMenu.setDistance(distance);
                    subMenu.setDistanceWithUnit(LocationUtils.getDistance(distance, LocationUtils.DISTANCE_KM));
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A new location rebuilds the list from the MenuInfo already held, marked as a refresh, so
        // rows are cleared and distances and markers are recomputed without a network request.
        mIsSwipeToRefresh = true;
        showLoadingView(true);

        setMenuInfoToAdapter();
    }

    @Override
    protected void beginRefreshRequest() {
        // go back to menu level fragment to do the refresh
        super.beginRefreshRequest();

        // Unlike the toolbar refresh button, this path passes true to performMenuVersionRequest;
        // the base class call runs first.
        getMenuHostFragment().isCacheMenuJsonFileExits = false;
        getMenuHostFragment().performMenuVersionRequest(true);
    }

    private void setUpMap() {
        // This fragment handles both marker taps and info-window taps; the blue my-location layer
        // is also turned on.
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setMyLocationEnabled(true);
    }

    private void setUpMapIfNeeded() {
        // mMap is set only once; if the MapView returns null, mMap stays null and a later call
        // would try again.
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
            // Looks up the list index recorded for this marker when it was added.
            int position = mMarkerObjectMap.get(marker);
            int count = getMenuSingleTierAdapter().getCount();

            // The index is checked against the current adapter size, because the adapter may have
            // changed since the markers were placed.
            if (position != -1 && position < count) {
                MultiTierMenu menuItem = getMenuSingleTierAdapter().getItem(position);
                if (menuItem != null && menuItem instanceof SubMenu) {
                    pushSubMenuHostFragment((SubMenu) menuItem, "");
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default behaviour, which opens the marker's info window
        // and centres the camera on it.
        return false;
    }

    public void clearMap() {
        if (mMap != null) {
            mMap.clear();
        }
    }

    private void addMarkersToMap(List<MultiTierMenu> features) {
        // Both the drawn markers and the lookup map are cleared, so no stale marker can resolve to
        // an index from an earlier pass.
        clearMap();
        mMarkerObjectMap.clear();

        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            boolean shouldAnimateCamera = false;
            if (features != null && features.size() > 0) {

                // The loop index i is recorded rather than a count of placed markers, so a marker
                // still points to its item's position when items before it were skipped for having
                // no coordinates.
                for (int i = 0; i < features.size(); i++) {
                    MultiTierMenu menuItem = features.get(i);
                    if (menuItem != null && menuItem instanceof SubMenu) {
                        SubMenu feature = (SubMenu) menuItem;

                        if (ALCUtils.isLatLngValid(feature.getLatitude(), feature.getLongitude())) {
                            shouldAnimateCamera = true;

                            LatLng location = new LatLng(feature.getLatitude(), feature.getLongitude());

                            Marker marker = getMapView().getMap().addMarker(new MarkerOptions().position(location)
                                    .title(feature.getTitle())
                                    .snippet(feature.getAddress())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)));
                            // Each placed point widens the bounds that the camera will fit.
                            builder.include(location);

                            // associate the marker obj to its respective index
                            mMarkerObjectMap.put(marker, i);
                        }
                    }
                }

                // The camera move is set up only if at least one marker was placed, because
                // building a LatLngBounds with no points throws an IllegalStateException.
                if (shouldAnimateCamera) {
                    // The camera update waits until the map has loaded, since newLatLngBounds
                    // needs the map's laid-out size; 50 is the padding around the bounds, in
                    // pixels.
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

    /**
     * Creates the adapter on first use, so every caller gets the same instance held by the list.
     */
    private MenuSingleTierAdapter getMenuSingleTierAdapter() {
        if (getListAdapter() == null) {
            setListAdapter(new MenuSingleTierAdapter(getActivity()));
        }

        return (MenuSingleTierAdapter) getListAdapter();
    }

    /**
     * Adapts a flat list mixing category headers and sub-menu items into two row layouts, styled
     * with the theme colours and fonts of the enclosing fragment.
     */
    public class MenuSingleTierAdapter extends ArrayAdapter<MultiTierMenu> {
        private static final int TYPE_CATEGORY = 0;
        private static final int TYPE_SUB_MENU = 1;

        private LayoutInflater inflater = null;

        public MenuSingleTierAdapter(Context context) {
            super(context, 0);
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Anything that is not a SubMenu is treated as a category and is later cast to
            // MenuCategory in getView.
            MultiTierMenu menuItem = getItem(position);
            if (menuItem instanceof SubMenu) {
                return TYPE_SUB_MENU;
            }

            return TYPE_CATEGORY;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // The type is resolved first because it decides both which layout to inflate and which
            // fields to bind.
            final int type = getItemViewType(position);

            // Views are inflated and styled only when there is no convertView; with two view types
            // the list recycles only views of the same type, so a reused view already holds the
            // matching holder.
            if (convertView == null) {
                holder = new ViewHolder();

                switch (type) {
                    case TYPE_CATEGORY:
                        vi = inflater.inflate(R.layout.menu_category_item_single_tier, null);
                        holder.categoryName = (EllipsizingTextView) vi.findViewById(R.id.category_name);
                        // Theme colour and font are applied once at inflation; only the text
                        // changes when the row is reused.
                        holder.categoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor()));
                        holder.categoryName.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
                        holder.categoryName.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
                        break;
                    case TYPE_SUB_MENU:
                        vi = inflater.inflate(R.layout.sub_menu_list_item_phone, null);

                        holder.title = (EllipsizingTextView) vi.findViewById(R.id.title);
                        holder.title.setTypeface(mThemeInfo.getTitleFontTypeface());
                        holder.title.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
                        holder.synopsis = (EllipsizingTextView) vi.findViewById(R.id.synopsis);
                        holder.synopsis.setTypeface(mThemeInfo.getBodyFontTypeface());
                        holder.synopsis.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));

                        holder.imageFrame = (FrameLayout) vi.findViewById(R.id.image_frame);
                        holder.image = (ImageView) vi.findViewById(R.id.image);
                        holder.specialImg = (ImageView) vi.findViewById(R.id.special_img);
                        holder.videoOverlayImg = (ImageView) vi.findViewById(R.id.video_overlay_img);

                        holder.btnAddToCart = (MCIconButton) vi.findViewById(R.id.btn_add_to_cart);
                        holder.btnAddToCart.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));

                        holder.btnMapIt = (MCIconButton) vi.findViewById(R.id.btn_map_it);
                        holder.btnMapIt.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));

                        holder.btnCallNow = (MCIconButton) vi.findViewById(R.id.btn_call_now);
                        holder.btnCallNow.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));

                        holder.textPrice = (TextView) vi.findViewById(R.id.price_text);
                        holder.textPrice.setTypeface(Typeface.SANS_SERIF);
                        holder.textPrice.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));

                        holder.textSpecialPrice = (TextView) vi.findViewById(R.id.special_price_text);
                        holder.textSpecialPrice.setTypeface(Typeface.SANS_SERIF);
                        holder.textSpecialPrice.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));

                        holder.textDistance = (TextView) vi.findViewById(R.id.distance_text);
                        holder.textDistance.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
                        holder.textDistance.setTypeface(mThemeInfo.getBodyFontTypeface());
                        holder.textCall = (TextView) vi.findViewById(R.id.call_text);
                        holder.textCall.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));
                        holder.textCall.setTypeface(mThemeInfo.getBodyFontTypeface());
                        break;
                }

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // The binding below runs for both new and recycled views, so every field that can
            // differ between items must be set here.
            final MultiTierMenu menuItem = getItem(position);
            switch (type) {
                case TYPE_CATEGORY: {
                    final MenuCategory category = (MenuCategory) menuItem;
                    holder.categoryName.setText(category.getTitle());
                }
                break;
                case TYPE_SUB_MENU: {
                    final SubMenu subMenu = (SubMenu) menuItem;
                    holder.title.setText(subMenu.getTitle());
                    holder.synopsis.setText(subMenu.getSynopsis());

                    // Each button's visibility and click listener are set on every bind, because a
                    // recycled row may have shown a different item; the listener captures the
                    // current subMenu.
                    boolean showMapBtn = ALCUtils.isLatLngValid(subMenu.getLatitude(), subMenu.getLongitude());
                    UIUtils.setVisible(holder.btnMapIt, showMapBtn);
                    if (showMapBtn) {
                        holder.btnMapIt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDirectoryLocationClick(subMenu);
                            }
                        });
                    }

                    boolean showCallNowBtn = !TextUtils.isEmpty(subMenu.getPhone());
                    UIUtils.setVisible(holder.btnCallNow, showCallNowBtn);
                    if (showCallNowBtn) {
                        holder.btnCallNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDirectoryCallClick(subMenu);
                            }
                        });
                    }

                    // Add to cart is offered only for in-stock items.
                    boolean showAddToCartBtn = subMenu.isInStock();
                    UIUtils.setVisible(holder.btnAddToCart, showAddToCartBtn);
                    if (showAddToCartBtn) {
                        holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAddToCartClick(subMenu);
                            }
                        });
                    }

                    boolean showPriceText = MenuFragment.isPriceValid(subMenu.getPrice());
                    UIUtils.setVisible(holder.textPrice, showPriceText);
                    if (showPriceText) {
                        holder.textPrice.setText(subMenu.getPrice());
                    }

                    // A valid special price shows next to the regular price, which gets a
                    // strike-through by adding the flag to its existing paint flags.
                    boolean showSpecialPrice = MenuFragment.isPriceValid(subMenu.getSpecialPrice());
                    UIUtils.setVisible(holder.textSpecialPrice, showSpecialPrice);
                    if (showSpecialPrice) {
                        holder.textSpecialPrice.setText(subMenu.getSpecialPrice());
                        holder.textPrice.setPaintFlags(holder.textPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        // Without a special price, the regular price takes the special-price
                        // view's paint flags rather than keeping the strike-through left from a
                        // recycled row.
                        holder.textPrice.setPaintFlags(holder.textSpecialPrice.getPaintFlags());
                    }

                    boolean showDistanceText = !TextUtils.isEmpty(subMenu.getDistanceWithUnit());
                    UIUtils.setVisible(holder.textDistance, showDistanceText);
                    if (showDistanceText) {
                        holder.textDistance.setText(subMenu.getDistanceWithUnit());
                    }

                    UIUtils.setVisible(holder.textCall, showCallNowBtn);
                    if (showCallNowBtn) {
                        holder.textCall.setText(subMenu.getPhone());
                    }


                    // The image frame depends on a thumbnail URL, the special badge on both a
                    // thumbnail and a special price, and the video overlay on a media URL alone.
                    boolean showMenuImage = !TextUtils.isEmpty(subMenu.getThumbnailImageURL());
                    boolean showMediaOverlayImage = !TextUtils.isEmpty(subMenu.getMediaURL());

                    UIUtils.setVisible(holder.imageFrame, showMenuImage);
                    UIUtils.setVisible(holder.specialImg, showMenuImage && showSpecialPrice);
                    UIUtils.setVisible(holder.videoOverlayImg, showMediaOverlayImage);

                    if (showMenuImage) {
                        Bitmap loadingThumb = GlobalVariables.getInstance().getLoadingThumbImage();

                        // The cache file name joins the menu ID and image date, for example ID 12
                        // and image date d give "menu12_thumbnail_d.png", so a new image date
                        // means a new file name.
                        String itemImageName = "menu" + subMenu.getMenuID() + "_thumbnail_" + subMenu.getImageDate() + ".png";

                        ImageLoader.getInstance().setDefualtStub(-1);

                        // The loading placeholder is set only when the file is not cached yet and
                        // a placeholder bitmap exists.
                        if (!ImageLoader.getInstance().isFileExits(itemImageName) && loadingThumb != null) {
                            holder.image.setImageBitmap(loadingThumb);
                        }

                        // The view is tagged with the file name it is about to load before the
                        // request starts.
                        holder.image.setTag(itemImageName);
                        ImageLoader.getInstance().DisplayImage(subMenu.getThumbnailImageURL(), holder.image, itemImageName, new SimpleImageLoadingListener());
                    }
                }
                break;
            }

            return vi;
        }

        /**
         * Adds rows one by one through add, appending after any rows already in the adapter.
         */
        public void addAll(List<MultiTierMenu> list) {
            for (MultiTierMenu row : list) {
                add(row);
            }
        }
    }

    /**
     * Without a connection only an alert is shown; otherwise a ProductItem holding just the menu
     * ID and title opens the product options screen in view mode.
     */
    private void onAddToCartClick(SubMenu itemInfo) {
        if (ALCUtils.checkConnection(getActivity())) {
            GAUtils.trackDetailEvent(mFeatureTab.getTitle(), itemInfo.getTitle(), getString(R.string.btn_add_to_cart));

            ProductItem product = new ProductItem();
            product.setProductId(itemInfo.getMenuID());
            product.setProductName(itemInfo.getTitle());

            Bundle bundle = new Bundle();
            bundle.putParcelable("product_item", product);
            bundle.putParcelable("key_theme_info", mThemeInfo);
            bundle.putSerializable("product_option_type", ProductOptionsFragment.Type.VIEW);
            AppClient.pushAddFragment(new ProductOptionsFragment(), bundle, true);
        } else {
            UIUtils.simpleMessageAlert(getActivity(), String.format("%s\n%s", getString(R.string.no_network), getString(R.string.alert_add_to_cart)));
        }
    }

    /**
     * Opens a map screen in directory mode for this one item, passing its title, address and
     * coordinates.
     */
    private void onDirectoryLocationClick(SubMenu itemInfo) {
        // push to map fragment with selected marker
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_theme_info", mThemeInfo);
        bundle.putString("view_type", "Directory");
        bundle.putString("key_title", itemInfo.getTitle());
        bundle.putString("address", itemInfo.getAddress());

        LatLng location = new LatLng(itemInfo.getLatitude(), itemInfo.getLongitude());
        bundle.putParcelable("lat_lng", location);

        MapFragment fragment = new MapFragment();
        AppClient.pushAddFragment(fragment, bundle, true);
    }

    /**
     * Hands the item's phone number to the phone dialer.
     */
    private void onDirectoryCallClick(SubMenu itemInfo) {
        ShareUtils shareUtils = new ShareUtils(getActivity());
        shareUtils.openPhoneDialer(itemInfo.getPhone());
    }

    /**
     * Category rows fill only categoryName; sub-menu rows fill all the other fields, so which
     * fields are set depends on the row type.
     */
    public static class ViewHolder {
        //category name
        public EllipsizingTextView categoryName;

        // header
        public EllipsizingTextView title;
        public EllipsizingTextView synopsis;
        // header image
        public FrameLayout imageFrame;
        public ImageView image;
        public ImageView specialImg;
        public ImageView videoOverlayImg;
        public MCIconButton btnMapIt;
        public MCIconButton btnAddToCart;
        public MCIconButton btnCallNow;

        // price text
        public TextView textPrice;
        public TextView textSpecialPrice;
        // distance text
        public TextView textDistance;
        // call text
        public TextView textCall;
    }

    private MenuHostFragment getMenuHostFragment() {
        // Casts the parent fragment, so this fragment must be hosted in a MenuHostFragment or a
        // ClassCastException follows.
        return (MenuHostFragment) getParentFragment();
    }

    private MainFragment getMenuHostParentFragment() {
        return getMenuHostFragment().getMainFragment();
    }

    public ALCToolbar getMainFragmentToolbar() {
        return ((MenuHostFragment) getParentFragment()).getMainFragmentToolbar();
    }

    private boolean isMenu() {
        // The tab type is compared ignoring case, so "Menu", "menu" and "MENU" all count as a menu
        // tab.
        return mFeatureTab.getType().equalsIgnoreCase("Menu");
    }

    @Override
    public void onDestroy() {
        // Unregistered before the superclass teardown so the receiver cannot call updateCartBadge
        // after the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mShoppingCartBadgeReceiver);

        super.onDestroy();
    }
}
