/*
 * Shows the categories of a MenuInfo as a grid of tiles and drives the host toolbar's search, cart
 * and refresh buttons. The menu comes from the fragment arguments in onCreate and is put into the
 * adapter in onActivityCreated. A later refreshPage call fetches a new MenuInfo through
 * MenuService and merges it into mMenuInfo before the grid is refilled. Tapping a tile or
 * submitting a search pushes a NewSubMenuHostFragment onto the top container. The cart badge count
 * is read from MenuOrderCache on resume and whenever the "shopping_cart_badge" local broadcast
 * arrives.
 */
package com.belvinor.improved.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.menu.MenuService;
import com.belvinor.API.network.menu.RetrofitMenuService;
import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.MainFragment;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.ui.widget.recycler.RecyclerItemClickListener;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

import belrinix.utils.MCLog;

public class NewMenuFragment extends NewBaseRecyclerViewFragment implements FragmentNavigationListener {

    private static final String LOGID = NewMenuFragment.class.getSimpleName();
    /**
     * The key is prefixed with the class's simple name, so it cannot collide with the plain "rid",
     * "themeInfo", "featureTab" and "isTabletSize" keys stored beside it.
     */
    private static final String ARGUMENT_MENU_INFO_KEY = LOGID + "_menu_info";

    private static final int NUM_COLUMNS_PHONE = 2;
    private static final int NUM_COLUMNS_TABLET_LANDSCAPE = 3;

    private MenuInfo mMenuInfo;
    private MenuService mMenuService;
    private MenuItem mSearchMenuItem;
    private MenuOrderCache mMenuOrderCache;

    /**
     * menuInfo may be null; the grid then shows the empty text and no header buttons are added
     * until a refresh returns a menu.
     */
    public static NewMenuFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab,
                                              boolean isTabletSize, MenuInfo menuInfo) {
        NewMenuFragment fragment = new NewMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rid", rid);
        bundle.putParcelable("themeInfo", themeInfo);
        bundle.putParcelable("featureTab", tab);
        bundle.putBoolean("isTabletSize", isTabletSize);
        bundle.putParcelable(ARGUMENT_MENU_INFO_KEY, menuInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache is scoped by mRID and the tab index, and it later supplies the item count
        // shown on the cart badge.
        mMenuOrderCache = new MenuOrderCache(getContext(), mRID, getTab().getIndex());
        // Registered here and unregistered in onDestroy, so badge broadcasts are handled for the
        // fragment's whole life, not only while it is resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mShoppingCartBadgeReceiver, new IntentFilter("shopping_cart_badge"));
        initialize();
    }

    private void initialize() {
        mMenuService = new RetrofitMenuService();
        mMenuInfo = getArguments().getParcelable(ARGUMENT_MENU_INFO_KEY);
    }

    /**
     * Only delegates; mMenuInfo is not saved here and is read from the arguments again in
     * onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.links_empty_text));
        // Layout choice: a phone gets 2 columns with spacing 5, a tablet in portrait gets 2
        // columns with spacing 20, and a tablet in landscape gets 3 columns with spacing 20.
        int numOfColumns = NUM_COLUMNS_PHONE;
        int spaceBetweenItems = 5;
        if (isTabletSize()) {
            if (!getResources().getBoolean(R.bool.is_portrait)) {
                numOfColumns = NUM_COLUMNS_TABLET_LANDSCAPE;
            }
            spaceBetweenItems = 20;
        }
        setupGridRecyclerView(numOfColumns, spaceBetweenItems);
        // Pull-to-refresh is enabled only on phones; updateCartButtonVisibility always gives
        // tablets a refresh button in the toolbar instead.
        setEnableSwipeToRefresh(!isTabletSize());

        setMenuInfoToAdapter();

        // Tiles exist only when mMenuInfo is non-null, and that same condition makes
        // setHeaderButtons assign mSearchMenuItem, so the search view can be collapsed here before
        // the category is opened.
        getRecyclerView().addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ((SearchView) MenuItemCompat.getActionView(mSearchMenuItem)).setIconified(true);
                        UIUtils.closeSoftKeyboard(getContext(), getView());
                        MenuCategory menuCategory = (MenuCategory) getMenuCategoryAdapter().getItem(position);
                        pushSubMenuHostFragment(menuCategory, null);
                    }
                })
        );

        applyTheme(getThemeInfo());
    }

    /**
     * Runs in one of two modes. A non-empty searchText opens a SEARCH sub-menu with the search
     * hint as title and an empty category id, and menuCategory may be null. Otherwise menuCategory
     * must be non-null, and its title and id drive a NORMAL sub-menu.
     */
    private void pushSubMenuHostFragment(MenuCategory menuCategory, String searchText) {
        boolean isSearch = !TextUtils.isEmpty(searchText);
        String title;
        NewSubMenuFragment.Type submenuType;
        String categoryId;
        if (isSearch) {
            title = getString(R.string.hint_search);
            submenuType = NewSubMenuFragment.Type.SEARCH;
            categoryId = "";
        }
        else {
            title = menuCategory.getTitle();
            submenuType = NewSubMenuFragment.Type.NORMAL;
            categoryId = menuCategory.getCategoryId();
        }
        NewSubMenuHostFragment fragment = NewSubMenuHostFragment.newInstance(mRID, getThemeInfo(), getTab(),
                                                                             isTabletSize(), searchText, title, submenuType, categoryId);
        addFragmentToTopContainer(fragment);
    }

    /**
     * After a pull-to-refresh this also ends the spinner. The adapter is always cleared before
     * refilling, so the grid never holds both old and new categories, and a null or empty category
     * list shows the empty text instead.
     */
    private void setMenuInfoToAdapter() {
        if (isFromSwipeToRefresh()) {
            getMenuCategoryAdapter().clear();
            setSwipeToRefreshComplete();
        }

        getMenuCategoryAdapter().clear();
        setListShown(true);
        showLoadingView(false);
        if (mMenuInfo != null && mMenuInfo.getMenuCategoryList() != null && mMenuInfo.getMenuCategoryList().size() > 0) {
            showEmptyTextView(false);
            getMenuCategoryAdapter().addAll(mMenuInfo.getMenuCategoryList());
        }
        else {
            showEmptyTextView(true);
        }
    }

    /**
     * Does nothing without a menu, so on a first load the buttons are created by refreshPage once
     * data arrives. A submitted query is trimmed before the search, and returning false on text
     * change leaves typing to the SearchView's default handling.
     */
    private void setHeaderButtons() {
        if (mMenuInfo != null) {
            mSearchMenuItem = getParentToolbar().setToolbarRightButton3(R.drawable.btn_search_new, getString(R.string.hint_search), null);
            getParentToolbar().formatSearchItem(mSearchMenuItem, new SearchView.OnQueryTextListener() {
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
            getParentToolbar().tintHeaderSearchView(mSearchMenuItem, getThemeInfo());
            updateCartButtonVisibility();
        }
    }

    /**
     * Worked cases: on a phone showing a "Menu" tab whose menu uses the cart, the cart is shown
     * and there is no refresh button. On a tablet the same tab shows the cart and also a refresh
     * button. Any tab that is not a menu tab, or one not using the cart, shows refresh only.
     */
    private void updateCartButtonVisibility() {
        if (mMenuInfo != null) {
            boolean showCartMenu = (mMenuInfo.isUsingCart() && isMenu());
            boolean showRefreshMenu = isTabletSize() || !showCartMenu;
            if (showCartMenu) {
                getParentToolbar().showCartButton(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        GAUtils.trackEvent(getTab().getTitle(), getString(R.string.lbl_cart));
                        MainFragment.setShoppingCartInitiatedFragmentName(MainFragment.class.getSimpleName());
                        NewShoppingCartFragment fragment = NewShoppingCartFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize());
                        addFragmentToTopContainer(fragment);
                        return true;
                    }
                }, 0);

                // Clears the first right slot so a refresh button left from an earlier state
                // disappears; on tablets the block below fills it again.
                getParentToolbar().setToolbarRightButton1(0, null, null);
                updateCartBadge();
            }
            else {
                getParentToolbar().removeCartButton();
            }

            if (showRefreshMenu) {
                getParentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Setting the flag makes the response path treat this tap like a
                        // pull-to-refresh, so the adapter is cleared and the refresh indicator is
                        // completed.
                        mIsSwipeToRefresh = true;
                        refreshPage();
                        return true;
                    }
                });
            }
        }
    }

    private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCartBadge();
        }
    };

    /**
     * Uses the same cart-and-menu-tab condition as updateCartButtonVisibility, so a badge is only
     * updated when the cart button is shown.
     */
    private void updateCartBadge() {
        if (mMenuInfo != null && mMenuInfo.isUsingCart() && isMenu()) {
            getParentToolbar().updateCartNumber(mMenuOrderCache.getItemCount());
        }
    }

    /**
     * The connection is checked before the query, so when offline an empty query still gets the
     * no-network toast.
     */
    private void performSearch(String queryText) {
        UIUtils.closeSoftKeyboard(getContext(), getView());

        if (ALCUtils.checkConnection(getContext())) {
            if (queryText.length() > 0) {
                // For a tab titled "Food" and the query "pizza", the tracked label is "Food >
                // Searched <pizza>".
                GAUtils.trackEvent(String.format("%s > Searched <%s>", getTab().getTitle(), queryText), getString(R.string.hint_search));
                // The query is cleared and the view collapsed before the push, so returning to
                // this screen shows an empty, iconified search.
                SearchView view = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
                view.setQuery("", false);
                view.setIconified(true);
                pushSubMenuHostFragment(null, queryText);
            }
            else {
                UIUtils.showMessageToast(getContext(), getString(R.string.alert_search_message));
            }
        }
        else {
            UIUtils.showMessageToast(getContext(), getString(R.string.no_network));
        }

    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        refreshPage();
    }

    /**
     * Always requests page "0", and the API type comes from the tab type. Callbacks check isAdded
     * so a response that arrives after the fragment is detached never touches views or resources.
     */
    private void refreshPage() {
        mMenuService.getMenuRequest(mRID, "0", getAPIType(getTab().getType()), getTab().getIndex(), new Callback<MenuInfo>() {
            @Override
            public void onSuccess(MenuInfo menuInfo) {
                if (isAdded()) {
                    if (menuInfo != null) {
                        // On the first successful load the response is adopted whole, and
                        // setHeaderButtons builds search, cart and refresh in one pass. Later
                        // loads copy each field into the existing instance and only recheck the
                        // cart and refresh buttons, because the search item already exists.
                        if (mMenuInfo == null) {
                            mMenuInfo = menuInfo;
                            setHeaderButtons();
                        }
                        else {
                            mMenuInfo.setApiVersion(menuInfo.getApiVersion());
                            mMenuInfo.setVersion(menuInfo.getVersion());
                            mMenuInfo.setCategoryType(menuInfo.getCategoryType());
                            mMenuInfo.setUsingCart(menuInfo.isUsingCart());

                            mMenuInfo.setCurrentPage(menuInfo.getCurrentPage());
                            mMenuInfo.setTotalRecordCount(menuInfo.getTotalRecordCount());
                            mMenuInfo.setTotalPageCount(menuInfo.getTotalPageCount());
                            mMenuInfo.setTotalPerPage(menuInfo.getTotalPerPage());

                            mMenuInfo.setSubMenuList(menuInfo.getSubMenuList());
                            mMenuInfo.setMenuCategoryList(menuInfo.getMenuCategoryList());
                            mMenuInfo.setMultiTierMenuList(menuInfo.getMultiTierMenuList());
                            updateCartButtonVisibility();
                        }

                        setMenuInfoToAdapter();
                    }
                    else {
                        // A null body counts as an error: the old grid stays as it was, and only
                        // the refresh indicator is stopped.
                        MCLog.e(getString(R.string.response_error));
                        if (isFromSwipeToRefresh()) {
                            setSwipeToRefreshComplete();
                        }
                    }

                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded()) {
                    if (isFromSwipeToRefresh()) {
                        setSwipeToRefreshComplete();
                    }
                    showLoadingView(false);
                }
            }
        });
    }

    /**
     * Creates the adapter lazily on first use and reuses it afterwards; the cast requires that no
     * other adapter type is ever set on this RecyclerView.
     */
    private MenuCategoryAdapter getMenuCategoryAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new MenuCategoryAdapter());
        }
        return (MenuCategoryAdapter) getRecyclerView().getAdapter();
    }

    private NewMenuHostFragment getMenuHostFragment() {
        return (NewMenuHostFragment) getParentFragment();
    }

    /**
     * Compares case-insensitively, so "Directory" or "DIRECTORY" gives "directory", and every
     * other type, for example "Menu", gives "menu".
     */
    public static String getAPIType(String tabType) {
        return tabType.equalsIgnoreCase("Directory") ? "directory" : "menu";
    }

    /**
     * Null, "" and "0" (in any case) are invalid; "0.00" counts as valid because only the exact
     * text "0" is rejected.
     */
    public static boolean isPriceValid(String price) {
        return !TextUtils.isEmpty(price) && !price.equalsIgnoreCase("0");
    }

    /**
     * Holds MultiTierMenu items; theme styling is applied to every item, but text and image are
     * set only for MenuCategory items.
     */
    private class MenuCategoryAdapter extends RecyclerArrayAdapter<MultiTierMenu, MenuCategoryAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView menuCategoryImage;
            public TextView menuCategoryName;
            public View menuCategoryBgView;

            public ViewHolder(View vi) {
                super(vi);
                menuCategoryImage = (ImageView) vi.findViewById(R.id.menu_category_image);
                menuCategoryName = (TextView) vi.findViewById(R.id.menu_category_title);
                // The background view is looked up only for the tablet layout; on phones it stays
                // null, and onBindViewHolder reads it only when isTabletSize() is true.
                if (isTabletSize()) {
                    menuCategoryBgView = vi.findViewById(R.id.category_bg_view);
                }
            }
        }

        @Override
        public MenuCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layoutId = isTabletSize() ? R.layout.menu_category_grid_item_tablet : R.layout.menu_category_grid_item;
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new MenuCategoryAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MenuCategoryAdapter.ViewHolder holder, int position) {
            MultiTierMenu multiTierMenu = getItem(position);

            // Theme colour and typeface are reapplied on every bind, so notifyDataSetChanged in
            // applyTheme is enough to restyle visible tiles.
            holder.menuCategoryName.setTextColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
            Typeface typeface = getThemeInfo().getTitleFontTypeface();
            holder.menuCategoryName.setTypeface(typeface);

            if (isTabletSize()) {
                // Tablet tiles get their rounded background tinted with the theme's background
                // colour.
                GradientDrawable drawable = (GradientDrawable) holder.menuCategoryBgView.getBackground();
                drawable.setColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
            }

            if (multiTierMenu instanceof MenuCategory) {
                MenuCategory menuCategory = (MenuCategory) multiTierMenu;
                holder.menuCategoryName.setText(menuCategory.getTitle());

                // Remote images load with the theme placeholder; an empty URL falls back to the
                // built-in no-thumbnail image.
                if (!TextUtils.isEmpty(menuCategory.getOriginalImageURL())) {
                    Picasso.with(getContext()).load(menuCategory.getOriginalImageURL())
                            .placeholder(getThemeInfo().getPlaceHolderImage())
                            .into(holder.menuCategoryImage);
                }
                else {
                    holder.menuCategoryImage.setImageResource(R.drawable.ic_no_thumb_menucat_big);
                }
            }

        }
    }

    /**
     * Refreshes the badge on return, picking up cart changes made while other screens were on top.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateCartBadge();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mShoppingCartBadgeReceiver);
        super.onDestroy();
    }

    /**
     * A case-insensitive match on "Menu", so a "Directory" tab never shows the cart.
     */
    private boolean isMenu() {
        return getTab().getType().equalsIgnoreCase("Menu");
    }

    /**
     * Returning false means this fragment has no toolbar of its own; getParentToolbar uses the
     * host's toolbar when the parent is a NewMenuHostFragment.
     */
    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * Order matters here: the toolbar gets the theme before the title, navigation icon and header
     * buttons are set, and the grid is then rebound so the tiles take the new colours.
     */
    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        getParentToolbar().setThemeInfo(themeInfo);
        getParentToolbar().setHeaderTitle(getTab().getTitle());
        setCustomToolbarBehaviour();
        setHeaderButtons();
        getMenuCategoryAdapter().notifyDataSetChanged();
    }

    /**
     * The icon depends on whether the theme uses the freestyle layout. A click goes two fragments
     * up, and it acts only when that fragment is a ContainerFragment.
     */
    private void setCustomToolbarBehaviour() {
        if (getThemeInfo().isLayoutFreestyle()) {
            getParentToolbar().setNavigationIcon(R.drawable.btn_freestyle_home_new);
        }
        else {
            getParentToolbar().setNavigationIcon(R.drawable.btn_left_slider_new);
        }
        getParentToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getParentFragment().getParentFragment();
                if (fragment instanceof ContainerFragment) {
                    ((ContainerFragment) fragment).navigationBtnOnClick();
                }
            }
        });
    }

    /**
     * Falls back to the fragment's own toolbar when it is not hosted by a NewMenuHostFragment.
     */
    private NewALCToolbar getParentToolbar() {
        Fragment parent = getParentFragment();
        return parent instanceof NewMenuHostFragment ? ((NewMenuHostFragment) parent).getHostToolbar()
                                                     : getToolbar();
    }

    /**
     * The FragmentNavigationListener callbacks from here down forward to the base class's
     * container operations.
     */
    @Override
    public void addFragmentOnTop(Fragment fragment) {
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        replaceFragmentOnTopContainer(fragment);
    }

    @Override
    public void removeNFragmentsFromTop(int numberOfFragmentsToRemove) {

    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        removeFragmentFromTopContainer(fragment);
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }
}
