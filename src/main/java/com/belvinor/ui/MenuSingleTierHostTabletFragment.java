/*
 * Hosts a tablet split view of a single-tier menu: a category list in the list container on one
 * side and a sub-menu detail pane on the other, both as child fragments. Theme, tab and menu data
 * arrive through the arguments bundle, which is also handed on to the children after category data
 * is added. The category list reports back through two callbacks: its first load creates the
 * detail pane, and later selections are forwarded to that pane. The host also fills the parent
 * toolbar with search, list/map toggle, cart and refresh buttons, and keeps the cart badge current
 * through a local broadcast receiver.
 */
package com.belvinor.ui;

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
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

import belrinix.utils.MCLog;

public class MenuSingleTierHostTabletFragment extends Fragment implements BaseRecyclerViewFragment.OnListItemSelectedListener,
        BaseRecyclerViewFragment.OnListItemsLoaded {
    /**
     * Tab this fragment serves; its type decides the menu-only buttons and its title labels
     * analytics events.
     */
    private Tab mFeatureTab;
    private ThemeInfo mThemeInfo;

    private MenuInfo mMenuInfo;

    private MenuItem mSearchMenuItem;

    private FrameLayout mListContainer;
    private TextView mHostEmptyTextView;
    private View mShadowView;

    private MenuItem mListMapToggleMenuItem;

    /**
     * Detail pane built in onListItemsLoaded or re-found by tag after recreation; it stays null
     * until then, and every use checks for null first.
     */
    private SubMenuSingleTierTabletFragment mMenuSingleTierTabletFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
        mMenuInfo = (MenuInfo) getArguments().getSerializable("key_menu_info");

        // Registered here and unregistered in onDestroy, so the badge keeps following cart
        // broadcasts for the fragment's whole life, not just while its view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mShoppingCartBadgeReceiver, new IntentFilter("shopping_cart_badge"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_top_left_list_pane, container, false);
        setupTabletViews(v);

        return v;
    }

    private void setupTabletViews(View v) {
        // The empty text, list container and shadow are looked up only at tablet container size;
        // on other sizes these fields stay null.
        if (MainFragment.isFragmentContainerTabletSize) {
            v.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));

            mHostEmptyTextView = (TextView) v.findViewById(R.id.host_empty_text);
            mHostEmptyTextView.setText(getString(R.string.no_results));

            mListContainer = (FrameLayout) v.findViewById(R.id.list_container);

            mShadowView = v.findViewById(R.id.shadow_view);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Header buttons are set before the list, whether or not menu data exists, as long as
        // mMenuInfo itself is not null.
        setHeaderButtons();

        if (mMenuInfo != null && mMenuInfo.getMultiTierMenuList() != null && mMenuInfo.getMultiTierMenuList().size() > 0) {
            showEmptyViews(false);

            final String subMenuCategoryFragmentTag = SubMenuCategoryFragment.class.getSimpleName();

            // A fresh start builds the category list. After recreation the fragment manager has
            // already restored the child, so only the listeners and flags are reattached, since
            // setter-held fields are not part of saved state.
            if (savedInstanceState == null) {
                // This is the host's own arguments bundle, so the category list added here also
                // stays in this fragment's arguments.
                Bundle bundle = getArguments();
                bundle.putParcelableArrayList("key_menu_cat_list", getAllMenuCategories());

                SubMenuCategoryFragment subMenuCategoryFragment = new SubMenuCategoryFragment();
                subMenuCategoryFragment.setArguments(bundle);
                subMenuCategoryFragment.setOnListItemSelectedListener(this);
                subMenuCategoryFragment.setOnListItemsLoaded(this);
                subMenuCategoryFragment.setCategorySelectionRequired(true);

                getChildFragmentManager().beginTransaction().replace(R.id.list_container, subMenuCategoryFragment, subMenuCategoryFragmentTag).commit();

            } else {
                SubMenuCategoryFragment subMenuCategoryFragment = (SubMenuCategoryFragment) getChildFragmentManager().findFragmentByTag(subMenuCategoryFragmentTag);
                subMenuCategoryFragment.setOnListItemSelectedListener(this);
                subMenuCategoryFragment.setOnListItemsLoaded(this);
                subMenuCategoryFragment.setCategorySelectionRequired(true);

                // The detail pane is looked up by its class-name tag; it may be null if it had not
                // been added before recreation.
                mMenuSingleTierTabletFragment = (SubMenuSingleTierTabletFragment) getChildFragmentManager().findFragmentByTag(SubMenuSingleTierTabletFragment.class.getSimpleName());
            }
        } else {
            showEmptyViews(true);
        }
    }

    @Override
    public void onListItemSelected(Object object) {
        // Selections that arrive before the detail pane exists are dropped, and object is expected
        // to be a MenuCategory.
        if (object != null && mMenuSingleTierTabletFragment != null) {
            mMenuSingleTierTabletFragment.loadSubMenus((((MenuCategory) object)));
        }
    }

    @Override
    public void onListItemsLoaded(Object object) {

        // Runs when the category list finishes loading, with object as the category it loaded. A
        // pending scanned item id takes priority and opens its own category and sub menu;
        // otherwise the loaded category opens.
        final String subMenuSingleTierTabletFragmentTag = SubMenuSingleTierTabletFragment.class.getSimpleName();
        Bundle bundle = getArguments();

        // The scanned id is global state. It is cleared on both scanned branches, so a scan is
        // acted on only once.
        String subMenuId = GlobalVariables.getInstance().getScannedItemId();
        if (subMenuId != null) {
            MenuCategory menuCategory = getSelectedSubMenuCategory(subMenuId);
            SubMenu subMenu = getSelectedSubMenuFromSubMenuId(subMenuId);

            // Both values go into the shared bundle before the null check, so a null category or
            // sub menu can also be stored under these keys.
            bundle.putSerializable("key_menu_category", menuCategory);
            bundle.putParcelable("key_sub_menu", subMenu);

            // Check whether menuCategory and subMenu are both found
            if (menuCategory != null && subMenu != null) {
                // reset the scanned item id once it has been handled
                GlobalVariables.getInstance().setScannedItemId(null);

                mMenuSingleTierTabletFragment = new SubMenuSingleTierTabletFragment();
                mMenuSingleTierTabletFragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction().replace(R.id.detail_container, mMenuSingleTierTabletFragment, subMenuSingleTierTabletFragmentTag).commit();
            } else {
                // The id is cleared on this path too, and the loaded category is shown instead.
                MCLog.d("", getString(R.string.alert_message_no_scanned_item));
                UIUtils.showMessageToast((getActivity()), getString(R.string.alert_message_no_scanned_item));
                GlobalVariables.getInstance().setScannedItemId(null);

                // Here the loaded category overwrites the key_menu_category stored above. The
                // key_sub_menu entry is left as it was put.
                if (object != null) {
                    bundle.putSerializable("key_menu_category", (MenuCategory) object);

                    mMenuSingleTierTabletFragment = new SubMenuSingleTierTabletFragment();
                    mMenuSingleTierTabletFragment.setArguments(bundle);
                    getChildFragmentManager().beginTransaction().replace(R.id.detail_container, mMenuSingleTierTabletFragment, subMenuSingleTierTabletFragmentTag).commit();
                }
            }
        } else if (object != null) {
            MenuCategory menuCategory = (MenuCategory) object;
            bundle.putSerializable("key_menu_category", menuCategory);

            mMenuSingleTierTabletFragment = new SubMenuSingleTierTabletFragment();
            mMenuSingleTierTabletFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.detail_container, mMenuSingleTierTabletFragment, subMenuSingleTierTabletFragmentTag).commit();
        }
    }

    /**
     * Toggles between the list UI and the "no results" text. With show=true the container and
     * shadow hide and the text appears, and false does the reverse.
     */
    private void showEmptyViews(boolean show) {
        UIUtils.setVisible(mListContainer, !show);
        UIUtils.setVisible(mShadowView, !show);
        UIUtils.setVisible(mHostEmptyTextView, show);
    }

    /**
     * Keeps only the MenuCategory entries of the mixed multi-tier list, in list order. It returns
     * an empty list, never null, when there is no menu data.
     */
    private ArrayList<MenuCategory> getAllMenuCategories(){
        ArrayList<MenuCategory> menuCategories = new ArrayList<>();
        if (mMenuInfo != null && mMenuInfo.getMultiTierMenuList() != null) {
            for (final MultiTierMenu multiTierMenu : mMenuInfo.getMultiTierMenuList()) {
                if (multiTierMenu != null && multiTierMenu instanceof MenuCategory){
                    menuCategories.add(((MenuCategory) multiTierMenu));
                }
            }
        }
        return menuCategories;
    }

    private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCartBadge();
        }
    };

    /**
     * Opens a new search-type SubMenuHostFragment with only theme, tab and query in a new bundle,
     * added to the back stack through AppClient.
     */
    private void pushSubMenuHostFragment(String searchQuery) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_sub_menu_type", SubMenuFragment.Type.SEARCH);
        bundle.putParcelable("key_theme_info", mThemeInfo);

        bundle.putParcelable("key_tab", mFeatureTab);

        // Pass the search query
        bundle.putString("key_search_query", searchQuery);

        AppClient.pushAddFragment(new SubMenuHostFragment(), bundle, true);
    }

    private void setHeaderButtons(){
        if (mMenuInfo != null) {
            // Set the search button
            mSearchMenuItem = getMainFragmentToolbar().setToolbarRightButton3(R.drawable.btn_search_new, getString(R.string.toolbar_btn_search), null);
            // Submit returns true to mark the search as handled. Text changes return false, so the
            // SearchView keeps its default behaviour while typing.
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

            // The list/map toggle is added only on tablets for tabs whose type is not "Menu".
            if (!isMenu() && MainFragment.isFragmentContainerTabletSize) {
                mListMapToggleMenuItem = getMainFragmentToolbar().setToolbarRightButton0(R.drawable.ic_map_pin, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (mMenuSingleTierTabletFragment != null) {

                            // Tab 0 is treated as the list tab. From it the pane switches to the
                            // map and the icon becomes the list icon, so the icon always offers
                            // the other view.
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
            final boolean showCartMenu = mMenuInfo.isUsingCart() && isMenu();
            // On phone size with the cart in use, the cart replaces the refresh button.
            // Otherwise both the shopping cart and the refresh button are displayed
            final boolean showRefreshMenu = !(MainFragment.isFragmentContainerPhoneSize && showCartMenu);

            if (showCartMenu) {
                getMainFragmentToolbar().showCartButton(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The tap is logged to analytics under the tab title, and the cart opens
                        // over the current screen.
                        GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.lbl_cart));

                        // Records MainFragment as the screen that opened the cart.
                        MainFragment.setShoppingCartInitiatedFragmentName(MainFragment.class.getSimpleName());

                        ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("key_theme_info", mThemeInfo);
                        AppClient.pushAddFragment(shoppingCartFragment, bundle, true);

                        return true;
                    }
                }, 0);

                // Remove the refresh button if the shopping cart is shown
                getMainFragmentToolbar().setToolbarRightButton1(0, null, null);

                // Sets the badge at once, so it shows the current count without waiting for a
                // broadcast.
                updateCartBadge();
            } else {
                getMainFragmentToolbar().removeCartButton();
            }

            if (showRefreshMenu) {
                getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Clearing the cache flag before the version request makes the parent
                        // fetch the menu again rather than reuse its cached file.
                        getMenuHostFragment().isCacheMenuJsonFileExits = false;
                        getMenuHostFragment().performMenuVersionRequest(false);
                        return true;
                    }
                });
            }
        }
    }

    private void performSearch(String query) {
        // The keyboard closes before any check, so it also closes when the search is rejected.
        UIUtils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());

        if (ALCUtils.checkConnection(getActivity())) {
            // The query was already trimmed in onQueryTextSubmit, so input made only of spaces
            // reaches here empty and gets the search alert.
            if (query.length() > 0) {
                GAUtils.trackEvent(String.format("%s > Searched <%s>", mFeatureTab.getTitle(), query), getString(R.string.toolbar_btn_search));

                SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
                // Clears and collapses the search field before navigating, so it is empty when the
                // user comes back.
                searchView.setQuery("", false);
                searchView.setIconified(true);

                pushSubMenuHostFragment(query);
            } else {
                UIUtils.showMessageToast(getActivity(), getString(R.string.alert_search_message));
            }
        } else {
            UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
        }
    }

    /**
     * Walks the flat list, where each category precedes its sub menus, and returns the last
     * category seen before the matching sub menu. Example: [CatA, Sub1, CatB, Sub2] with id "SUB2"
     * gives CatB, matching without regard to case. With no match it returns the last category in
     * the list, or null if there is none.
     */
    private MenuCategory getSelectedSubMenuCategory(String subMenuId) {
        List<MultiTierMenu> subMenuList = mMenuInfo.getMultiTierMenuList();
        MenuCategory menuCategory = null;
        for (int j = 0; j < subMenuList.size(); j++) {
            // remember the latest menu category preceding the sub menu
            if (subMenuList.get(j) instanceof MenuCategory) {
                menuCategory = (MenuCategory) subMenuList.get(j);
            }
            if (subMenuList.get(j) instanceof SubMenu) {
                SubMenu subMenu = (SubMenu) subMenuList.get(j);
                if (subMenu.getMenuID().equalsIgnoreCase(subMenuId)) {
                    return menuCategory;
                }
            }
        }
        return menuCategory;
    }

    /**
     * Returns the first SubMenu whose id equals subMenuId without regard to case, or null if none
     * match.
     */
    private SubMenu getSelectedSubMenuFromSubMenuId(String subMenuId) {
        List<MultiTierMenu> subMenuList = mMenuInfo.getMultiTierMenuList();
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

    private void updateCartBadge() {
        // Uses the same condition as showCartMenu, so the badge changes only while the cart button
        // is shown.
        if (mMenuInfo != null && mMenuInfo.isUsingCart() && isMenu()) {
            getMainFragmentToolbar().updateCartNumber(MenuFragment.getCartCount());
        }
    }

    private boolean isMenu() {
        // Matches the tab type without regard to case, so "menu" and "MENU" both count.
        return mFeatureTab.getType().equalsIgnoreCase("Menu");
    }

    public ALCToolbar getMainFragmentToolbar(){
        // Assumes the parent is always a MenuHostFragment. Any other parent makes this cast throw
        // ClassCastException.
        return ((MenuHostFragment) getParentFragment()).getMainFragmentToolbar();
    }

    private MenuHostFragment getMenuHostFragment() {
        return  ((MenuHostFragment) getParentFragment());
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate and runs before super.onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mShoppingCartBadgeReceiver);
        super.onDestroy();
    }
}
