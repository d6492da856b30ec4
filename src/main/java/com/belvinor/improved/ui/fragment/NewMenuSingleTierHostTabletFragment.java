/*
 * Hosts a two-pane menu screen for tablets: a category list goes in list_container and, once that
 * list reports it has loaded, a single-tier sub-menu pane goes in detail_container.
 * onActivityCreated creates or reattaches the category child fragment and registers this host as
 * its selection and loaded listener. onListItemsLoaded then creates the detail pane, preferring a
 * scanned id held in GlobalVariables, and onListItemSelected forwards later picks to that pane.
 * Toolbar buttons (search, navigation, map/list toggle, cart, refresh) are put on the parent's
 * toolbar, and a local broadcast plus onResume keep the cart badge in step with MenuOrderCache.
 * The navigation listener methods pass straight through to the FeatureFragment container helpers.
 */
package com.belvinor.improved.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.MainFragment;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import belrinix.utils.MCLog;

public class NewMenuSingleTierHostTabletFragment extends FeatureFragment implements NewBaseRecyclerViewFragment.OnListItemSelectedListener, NewBaseRecyclerViewFragment.OnListItemsLoaded, FragmentNavigationListener
{
    /**
     * Tag used to add the category list and to find it again after recreation and in applyTheme.
     */
    private static final String TAG_SUB_MENU_CATEGORY_FRAGMENT = NewSubMenuCategoryFragment.class.getSimpleName();
    private static final String ARGUMENT_MENU_INFO = NewMenuSingleTierHostTabletFragment.class.getSimpleName() + "_menu_info";
    private MenuInfo mMenuInfo;
    private NewALCToolbar mToolbar;
    private MenuItem mSearchMenuItem;
    private MenuItem mListMapToggleMenuItem;
    private MenuOrderCache mMenuOrderCache;
    private TextView mHostEmptyTextView;
    private FrameLayout mListContainer;
    private View mShadowView;
    /**
     * Detail pane reference. It stays null until onListItemsLoaded creates the pane or
     * onActivityCreated finds a restored one by tag, so every use is null-checked.
     */
    private NewSubMenuSingleTierTabletFragment mMenuSingleTierTabletFragment;

    /**
     * The plain keys rid, themeInfo, featureTab and isTabletSize are not read in this class. Only
     * the menu info is read back here, under ARGUMENT_MENU_INFO.
     */
    public static NewMenuSingleTierHostTabletFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize, MenuInfo menuInfo) {
        NewMenuSingleTierHostTabletFragment fragment = new NewMenuSingleTierHostTabletFragment();
        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putBoolean("isTabletSize", isTabletSize);
        arguments.putParcelable(ARGUMENT_MENU_INFO, menuInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMenuInfo may be null. onActivityCreated then shows the empty text, and setHeaderButtons
        // sets only the title.
        mMenuInfo = (MenuInfo) getArguments().getSerializable(ARGUMENT_MENU_INFO);
        // Cart store scoped to this restaurant id and tab index. Its item count is the number
        // shown on the cart badge.
        mMenuOrderCache = new MenuOrderCache(getContext(), mRID, getTab().getIndex());
        // Registered for the fragment's whole life, not per view, and unregistered in onDestroy.
        // Any local "shopping_cart_badge" broadcast refreshes the badge.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mShoppingCartBadgeReceiver, new IntentFilter("shopping_cart_badge"));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mMenuInfo != null) outState.putSerializable(ARGUMENT_MENU_INFO, mMenuInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // Themes the toolbar, the root background and whichever child panes exist so far. Either
        // child may still be missing, so both are checked before use.
        getParentToolbar().setThemeInfo(themeInfo);
        if (getView() != null) getView().setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        NewSubMenuCategoryFragment fragment = (NewSubMenuCategoryFragment) getChildFragmentManager().findFragmentByTag(TAG_SUB_MENU_CATEGORY_FRAGMENT);
        if (fragment != null) {
            fragment.setTheme(themeInfo);
        }
        if (mMenuSingleTierTabletFragment != null) {
            mMenuSingleTierTabletFragment.setTheme(themeInfo);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout supplies list_container and detail_container, which the child transactions
        // below target, along with the toolbar, empty text and shadow views.
        View view = inflater.inflate(R.layout.fragment_new_top_left_list_pane, container, false);
        setupTabletViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cart count on every resume, so the badge matches the cache when the screen
        // returns.
        updateCartBadge();
    }

    /**
     * Views are bound only on tablets; otherwise mToolbar, mHostEmptyTextView, mListContainer and
     * mShadowView stay null. The local toolbar is hidden because getParentToolbar prefers the
     * host's toolbar.
     */
    private void setupTabletViews(View v){
        if (isTabletSize()) {
            v.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
            mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
            mToolbar.setVisibility(View.GONE);
            mHostEmptyTextView = (TextView) v.findViewById(R.id.host_empty_text);
            mHostEmptyTextView.setText(getString(R.string.no_results));
            mListContainer = (FrameLayout) v.findViewById(R.id.list_container);
            mShadowView = v.findViewById(R.id.shadow_view);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Header buttons are set before any child is added, so mSearchMenuItem is ready when the
        // children call back.
        setHeaderButtons();
        // The category list is built only for a non-empty tier list; a null or empty list shows
        // the "no results" text instead.
        if (mMenuInfo != null && mMenuInfo.getMultiTierMenuListForMenuTier() != null && mMenuInfo.getMultiTierMenuListForMenuTier().size() > 0) {
            showEmptyViews(false);
            // A null savedInstanceState means a fresh creation, so a new category list is added.
            // Otherwise the child fragment manager has restored the children, and the code finds
            // them by tag and re-registers this host on them.
            if (savedInstanceState == null) {
                String subMenuId = GlobalVariables.getInstance().getScannedItemId();
                if (GlobalVariables.getInstance().getIsMenuCategoryType()) {
                    getMenuCategoryPosition(getCategoryFromCategoryId(subMenuId));
                }
                // The list receives only the MenuCategory entries from the tier list, filtered by
                // getAllMenuCategories.
                NewSubMenuCategoryFragment subMenuCategoryFragment = NewSubMenuCategoryFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), getAllMenuCategories());
                subMenuCategoryFragment.setOnListItemSelectedListener(this);
                subMenuCategoryFragment.setOnListItemsLoaded(this);
                subMenuCategoryFragment.setCategorySelectionRequired(true);
                getChildFragmentManager().beginTransaction().replace(R.id.list_container, subMenuCategoryFragment, TAG_SUB_MENU_CATEGORY_FRAGMENT).commit();
            } else {
                NewSubMenuCategoryFragment subMenuCategoryFragment = (NewSubMenuCategoryFragment) getChildFragmentManager().findFragmentByTag(TAG_SUB_MENU_CATEGORY_FRAGMENT);
                subMenuCategoryFragment.setOnListItemSelectedListener(this);
                subMenuCategoryFragment.setOnListItemsLoaded(this);
                subMenuCategoryFragment.setCategorySelectionRequired(true);
                // Looked up by the same class-name tag onListItemsLoaded uses. It can come back
                // null if no detail pane had been committed before recreation.
                mMenuSingleTierTabletFragment = (NewSubMenuSingleTierTabletFragment) getChildFragmentManager().findFragmentByTag(NewSubMenuSingleTierTabletFragment.class.getSimpleName());
            }
        } else {
            showEmptyViews(true);
        }
    }

    @Override
    public void onListItemSelected(Object object) {
        // Clicks are ignored until the detail pane exists. The search view collapses and the
        // keyboard closes before the pane loads the chosen category.
        if (object != null && mMenuSingleTierTabletFragment != null) {
            ((SearchView) MenuItemCompat.getActionView(mSearchMenuItem)).setIconified(true);
            UIUtils.closeSoftKeyboard(getContext(), getView());
            mMenuSingleTierTabletFragment.loadSubMenus((MenuCategory) object);
        }
    }

    @Override
    public void onListItemsLoaded(Object object) {
        // This tag must match the lookup in onActivityCreated so a restored detail pane can be
        // found again.
        String subMenuSingleTierTabletFragmentTag = NewSubMenuSingleTierTabletFragment.class.getSimpleName();
        String subMenuId = GlobalVariables.getInstance().getScannedItemId();
        // A pending scanned id takes priority over the loaded list, so the detail pane opens on
        // the scanned category rather than on the first category passed in as object. When the id
        // matches nothing, a toast is shown, the scan is cleared and the loaded category is shown.
        if (subMenuId != null && (GlobalVariables.getInstance().isSubMenuCategoryType() || GlobalVariables.getInstance().getIsMenuCategoryType())) {
            MenuCategory menuCategory = null;
            boolean shouldInitFragment = false;
            // A sub-menu scan needs both the sub-menu and its enclosing category. With [Cat A, Sub
            // x1, Cat B, Sub x2] and id "X2", both lookups match ignoring case, and the pane opens
            // on Cat B.
            if (GlobalVariables.getInstance().isSubMenuCategoryType()) {
                SubMenu subMenu = getSelectedSubMenuFromSubMenuId(subMenuId);
                menuCategory = getSelectedSubMenuCategory(subMenuId);
                if (menuCategory != null && subMenu != null) {
                    shouldInitFragment = true;
                } else {
                    shouldInitFragment = false;
                }
            } else if (GlobalVariables.getInstance().getIsMenuCategoryType()) {
                // A category scan matches the id exactly (case-sensitive), unlike the sub-menu
                // lookups, which ignore case.
                menuCategory = getCategoryFromCategoryId(subMenuId);
                if (menuCategory != null) {
                    shouldInitFragment = true;
                } else {
                    shouldInitFragment = false;
                }
            }
            if (shouldInitFragment) {
                mMenuSingleTierTabletFragment = NewSubMenuSingleTierTabletFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mMenuInfo, menuCategory);
                getChildFragmentManager().beginTransaction().replace(R.id.detail_container, mMenuSingleTierTabletFragment, subMenuSingleTierTabletFragmentTag).commit();
            } else {
                MCLog.d("", getString(R.string.alert_message_no_scanned_item));
                UIUtils.showMessageToast(getContext(), getString(R.string.alert_message_no_scanned_item));
                // All three scan values are cleared so a later list load does not try the same
                // unmatched id again.
                GlobalVariables.getInstance().setIsMenuCategoryType(false);
                GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
                GlobalVariables.getInstance().setScannedItemId(null);
                // With no loaded category to fall back on, the detail container is left as it was.
                if (object != null) {
                    mMenuSingleTierTabletFragment = NewSubMenuSingleTierTabletFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mMenuInfo, (MenuCategory) object);
                    getChildFragmentManager().beginTransaction().replace(R.id.detail_container, mMenuSingleTierTabletFragment, subMenuSingleTierTabletFragmentTag).commit();
                }
            }
        } else if (object != null) {
            MenuCategory menuCategory = (MenuCategory) object;
            mMenuSingleTierTabletFragment = NewSubMenuSingleTierTabletFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mMenuInfo, menuCategory);
            getChildFragmentManager().beginTransaction().replace(R.id.detail_container, mMenuSingleTierTabletFragment, subMenuSingleTierTabletFragmentTag).commit();
        }
    }

    /**
     * true hides the list container and shadow and shows the empty text; false does the reverse.
     */
    private void showEmptyViews(boolean show) {
        UIUtils.setVisible(mListContainer, !show);
        UIUtils.setVisible(mShadowView, !show);
        UIUtils.setVisible(mHostEmptyTextView, show);
    }

    /**
     * Keeps only MenuCategory entries, in order. [Cat A, Sub1, Sub2, Cat B] gives [Cat A, Cat B].
     * It returns an empty list, never null, when the menu info or its list is missing.
     */
    private ArrayList<MenuCategory> getAllMenuCategories() {
        ArrayList<MenuCategory> menuCategories = new ArrayList<>();
        if (mMenuInfo != null && mMenuInfo.getMultiTierMenuListForMenuTier() != null) {
            for (MultiTierMenu multiTierMenu : mMenuInfo.getMultiTierMenuListForMenuTier()) {
                if (multiTierMenu != null && multiTierMenu instanceof MenuCategory) {
                    menuCategories.add((MenuCategory) multiTierMenu);
                }
            }
        }
        return menuCategories;
    }

    /**
     * Search results open as a SEARCH-type sub-menu host pushed onto the top container, not in the
     * detail pane.
     */
    private void pushSubMenuHostFragment(String searchQuery) {
        NewSubMenuHostFragment subMenuHostFragment = NewSubMenuHostFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), searchQuery, "", NewSubMenuFragment.Type.SEARCH, "");
        addFragmentToTopContainer(subMenuHostFragment);
    }

    /**
     * Only submit is handled. onQueryTextChange returns false, so typing is left to the
     * SearchView's default handling.
     */
    private SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query is trimmed, so a submit of only spaces reaches performSearch as "" and
            // shows the search alert.
            performSearch(query.trim());
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    /**
     * The tab title is always set; every button below needs menu info.
     */
    private void setHeaderButtons() {
        getParentToolbar().setHeaderTitle(getTab().getTitle());
        if (mMenuInfo != null) {
            mSearchMenuItem = getParentToolbar().setToolbarRightButton3(R.drawable.btn_search_new, getString(R.string.toolbar_btn_search), null);
            getParentToolbar().formatSearchItem(mSearchMenuItem, mOnQueryTextListener);
            getParentToolbar().tintHeaderSearchView(mSearchMenuItem, getThemeInfo());
            if (getThemeInfo().isLayoutFreestyle()) {
                getParentToolbar().setNavigationIcon(R.drawable.btn_freestyle_home_new);
            } else {
                getParentToolbar().setNavigationIcon(R.drawable.btn_left_slider_new);
            }
            getParentToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forward the navigation button click to the enclosing container
                    Fragment fragment = getParentFragment().getParentFragment();
                    if (fragment instanceof ContainerFragment) {
                        ((ContainerFragment) fragment).navigationBtnOnClick();
                    }
                }
            });
            // Add button for Map/List
            if (!isMenu() && isTabletSize()) {
                // The map/list button is added only for non-Menu tabs on tablets. The icon shows
                // the view the next tap switches to: from tab 0 (list) it switches to the map and
                // shows the list icon, and from any other tab back to the list.
                mListMapToggleMenuItem = getParentToolbar().setToolbarRightButton0(R.drawable.ic_map_pin, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (mMenuSingleTierTabletFragment != null) {
                            int currentTab = mMenuSingleTierTabletFragment.getCurrentTab();
                            if (currentTab == 0) {
                                mListMapToggleMenuItem.setIcon(R.drawable.ic_list);
                                mMenuSingleTierTabletFragment.switchToMapTab();
                            } else {
                                mListMapToggleMenuItem.setIcon(R.drawable.ic_map_pin);
                                mMenuSingleTierTabletFragment.switchToListTab();
                            }
                        }
                        return true;
                    }
                });
            }
            updateCartButtonVisibility();
        }
    }

    private void updateCartButtonVisibility() {
        if (mMenuInfo != null) {
            // The cart shows only for a Menu tab whose menu info uses a cart. Refresh shows on
            // tablets, or anywhere the cart is hidden. On a phone with a cart, only the cart
            // shows; on a tablet with a cart, both show.
            boolean showCartMenu = mMenuInfo.isUsingCart() && isMenu() ? true : false;
            boolean showRefreshMenu = isTabletSize() || !showCartMenu ? true : false;
            if (showCartMenu) {
                getParentToolbar().showCartButton(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        GAUtils.trackEvent(getTab().getTitle(), getString(R.string.lbl_cart));
                        MainFragment.setShoppingCartInitiatedFragmentName(MainFragment.class.getSimpleName());
                        addFragmentToTopContainer(NewShoppingCartFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize()));
                        return true;
                    }
                }, 0);
                // Clears the right button 1 slot next to the cart. On tablets the refresh block
                // below sets that slot again, so this must run first.
                getParentToolbar().setToolbarRightButton1(0, null, null);
                updateCartBadge();
            } else {
                getParentToolbar().removeCartButton();
            }

            if (showRefreshMenu) {
                // Refresh asks the parent menu host to request the menu version again.
                // getMenuHostFragment casts the parent, so this assumes the parent is a
                // NewMenuHostFragment.
                getParentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Load data again
                        getMenuHostFragment().performMenuVersionRequest(false);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * The keyboard closes first. A missing connection is reported before the query is checked, so
     * an empty query offline gets the network toast. A valid query clears and collapses the search
     * view, then pushes the results.
     */
    private void performSearch(String query) {
        UIUtils.closeSoftKeyboard(getContext(), getView());
        if (ALCUtils.checkConnection(getContext())) {
            if (query.length() > 0) {
                GAUtils.trackEvent(String.format("%s > Searched <%s>", getTab().getTitle(), query), getString(R.string.toolbar_btn_search));
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                pushSubMenuHostFragment(query);
            } else {
               UIUtils.showMessageToast(getContext(), getString(R.string.alert_search_message));
            }
        } else {
            UIUtils.showMessageToast(getContext(), getString(R.string.no_network));
        }
    }

    /**
     * Walks the flat tier list, where each sub-menu follows its category, and remembers the last
     * category seen. It returns that category when a sub-menu id matches ignoring case. A match
     * before any category returns null, and no match also returns null.
     */
    private MenuCategory getSelectedSubMenuCategory(String subMenuId) {
        List<MultiTierMenu> subMenuList = mMenuInfo.getMultiTierMenuListForMenuTier();
        MenuCategory menuCategory = null;
        for (int j = 0; j < subMenuList.size(); j++) {
            MultiTierMenu multiTierMenu = subMenuList.get(j);
            if (multiTierMenu instanceof MenuCategory) {
                menuCategory = (MenuCategory) multiTierMenu;
            }
            if (multiTierMenu instanceof SubMenu) {
                SubMenu subMenu = (SubMenu) multiTierMenu;
                if (subMenu.getMenuID().equalsIgnoreCase(subMenuId)) {
                    return menuCategory;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first sub-menu whose id matches ignoring case, or null. It is reached only after
     * onActivityCreated confirmed the tier list is non-empty.
     */
    private SubMenu getSelectedSubMenuFromSubMenuId(String subMenuId) {
        List<MultiTierMenu> subMenuList = mMenuInfo.getMultiTierMenuListForMenuTier();
        SubMenu subMenu = null;
        for (int j = 0; j < subMenuList.size(); j++) {
            if (subMenuList.get(j) instanceof SubMenu) {
                subMenu = (SubMenu) subMenuList.get(j);
                if (subMenu.getMenuID().equalsIgnoreCase(subMenuId)) {
                    return subMenu;
                }
            }
        }
        return null;
    }

    /**
     * Searches getMenuCategoryList, a separate list from the tier list, and returns the first
     * exact id match or null.
     */
    private MenuCategory getCategoryFromCategoryId(String CategoryId) {
        List<MenuCategory> categoryList = mMenuInfo.getMenuCategoryList();
        MenuCategory category = null;
        for (MenuCategory c : categoryList) {
            if (c.getCategoryId().equals(CategoryId)) {
                category = c;
                break;
            }
        }
        return category;
    }

    /**
     * Returns the matching index in getMenuCategoryList, or 0 when the category is null or absent,
     * so 0 cannot tell "first" from "not found".
     */
    private int getMenuCategoryPosition(MenuCategory menuCategory) {
        int position = 0;
        if (menuCategory != null) {
            List<MenuCategory> categoryList = mMenuInfo.getMenuCategoryList();
            for (int j = 0; j < categoryList.size(); j++) {
                MenuCategory c = categoryList.get(j);
                if (c.getCategoryId().equalsIgnoreCase(menuCategory.getCategoryId())) {
                    position = j;
                    break;
                }
            }
            return position;
        } else {
            return position;
        }
    }

    private void updateCartBadge() {
        // Same condition as showCartMenu, so the count is pushed only when the cart button is
        // shown.
        if (mMenuInfo != null && mMenuInfo.isUsingCart() && isMenu()) {
            getParentToolbar().updateCartNumber(mMenuOrderCache.getItemCount());
        }
    }

    private boolean isMenu() {
        // A tab counts as a menu when its type is "Menu", ignoring case.
        return getTab().getType().equalsIgnoreCase("Menu") ? true : false;
    }

    private NewALCToolbar getParentToolbar() {
        Fragment fragment = getParentFragment();
        // Uses the host's toolbar when nested in a NewMenuHostFragment; otherwise it falls back to
        // the local toolbar, which is bound only on tablets and kept hidden.
        return (fragment instanceof NewMenuHostFragment ? ((NewMenuHostFragment) fragment).getHostToolbar() : mToolbar);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mShoppingCartBadgeReceiver);
        super.onDestroy();
    }

    /**
     * Fired by the local "shopping_cart_badge" broadcast registered in onCreate.
     */
    private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCartBadge();
        }
    };

    @Override
    public void removeNFragmentsFromTop (int n) {

    }

    /**
     * Plain cast of the parent, used by the refresh button.
     */
    public NewMenuHostFragment getMenuHostFragment() {
        return (NewMenuHostFragment) getParentFragment();
    }
    /**
     * These FragmentNavigationListener methods forward unchanged to the matching FeatureFragment
     * container helpers.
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
    public void removeFragmentFromTop(Fragment fragment) {
        removeFragmentFromTopContainer(fragment);
    }

    @Override
    public void toggleDrawer() {
        toggleNavigationDrawer();
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        replaceBottomFragment(fragment);
    }
}
