/*
 * Hosts a menu or directory tab: it shows any cached MenuInfo for the tab first, then asks the
 * server for the menu version and fetches the full info only when the version differs, or always
 * for GPS directories. Each fetched MenuInfo is cached and handed to a child fragment. The child
 * is chosen by multi-tier versus single-tier data and by phone versus tablet size. After every
 * network round trip, successful or not, a QR item id stored in GlobalVariables is checked, and a
 * detail or sub-menu fragment is opened for it. mMenuInfo and mMenuSingleTierFragment are the
 * state shared across these callbacks. onCreate must run before onActivityCreated, and
 * onCreateView before any call that touches the loading view or toolbar.
 */
package com.belvinor.improved.ui.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.ApiBaseResponse;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.menu.MenuService;
import com.belvinor.API.network.menu.RetrofitMenuService;
import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.menu.MenuInfoCache;
import com.belvinor.cache.menu.OrmliteMenuInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.MainFragment;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import belrinix.utils.MCLog;

/**
 * The Menu Host fragment will be initiated first then it will keep hold of the Menu or Directory fragment.
 * It is created to support the handling of PhoneLayout, TabletLayout and FreeStyle theme.
 * Also this host fragment will control the fetching and refreshing of the menu.
 */

public class NewMenuHostFragment extends FeatureFragment implements FragmentNavigationListener,
        NewMenuSingleTierFragment.MenuListener {
    /**
     * Log tag used when a scanned item cannot be found.
     */
    private static final String LOGID = NewMenuHostFragment.class.getSimpleName();

    /**
     * Tag given to multi-tier and tablet children so applyTheme can find them again; the phone
     * single-tier child is added without it.
     */
    private static final String TAG_MENU_FRAGMENT = NewMenuFragment.class.getSimpleName();

    /**
     * Root category id sent with both the version request and the full menu request.
     */
    private final String ROOT_MENU_CAT_ID = "0";

    private View mLoadingView;

    /**
     * Last known menu data, from the cache or the network; null until one of them delivers, and a
     * null value forces a full fetch after the version check.
     */
    private MenuInfo mMenuInfo;
    private MenuInfoCache mMenuInfoCache;
    private MenuService mMenuService;

    private NewALCToolbar mToolbar;

    /**
     * Set only while a phone single-tier child is shown, otherwise null, so the swipe-to-refresh
     * completion calls are skipped for other layouts.
     */
    private NewMenuSingleTierFragment mMenuSingleTierFragment;

    /**
     * The returned fragment's argument bundle later also receives "key_menu_info" in
     * pushMenuFragment.
     */
    public static NewMenuHostFragment newInstance(String rid, ThemeInfo themeInfo, Tab featureTab,
                                                  boolean isTabletSize) {

        NewMenuHostFragment menuHostFragment = new NewMenuHostFragment();

        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", featureTab);
        args.putBoolean("isTabletSize", isTabletSize);

        menuHostFragment.setArguments(args);
        return menuHostFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    /**
     * The service and cache are built here because onActivityCreated reads the cache and starts
     * requests right away.
     */
    private void initialize() {
        mMenuService = new RetrofitMenuService();
        mMenuInfoCache = new OrmliteMenuInfoCache(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must provide loading_indicator, toolbar_base and the list_container
        // that child fragments are swapped into.
        View v = inflater.inflate(R.layout.fragment_new_onepane, container, false);
        mLoadingView = v.findViewById(R.id.loading_indicator);

        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        setupToolbar();

        v.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        return v;
    }

    /**
     * Freestyle themes get a home button that defers to the parent container; every other layout
     * gets a button that toggles the navigation drawer.
     */
    private void setupToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.setThemeInfo(getThemeInfo());
        mToolbar.setHeaderTitle(getTab().getTitle());
        if (getThemeInfo().isLayoutFreestyle()) {
            mToolbar.setNavigationIcon(R.drawable.btn_freestyle_home_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the parent is not a ContainerFragment, the click does nothing.
                    Fragment parentFragment = getParentFragment();
                    if (parentFragment instanceof ContainerFragment) {
                        ((ContainerFragment) parentFragment).navigationBtnOnClick();
                    }
                }
            });
        } else {
            mToolbar.setNavigationIcon(R.drawable.btn_left_slider_new);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNavigationDrawer();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached content is pushed before the network round trip so the tab can show something at
        // once; the version request then decides whether to replace it.
        initCacheInfoIfAny();
        performMenuVersionRequest(false);
    }

    private void initCacheInfoIfAny() {
        // The cache key is the API type code, the rid and the tab index, the same key that
        // performMenuRequest saves under.
        mMenuInfo = mMenuInfoCache.get(getMenuInfoCacheAPIType(), mRID, getTab().getIndex());
        if (mMenuInfo != null) {
            mMenuInfo.setMultiTierMenuList(mMenuInfo.getMultiTierMenuList());
            pushMenuFragment();
        }
    }

    /**
     * Returns 2 for a directory tab and 1 for a menu tab, matching case-insensitively, so
     * "directory" gives 2; any other type gives -1.
     */
    private int getMenuInfoCacheAPIType() {
        return isDirectory() ? 2 : isMenu() ? 1 : -1;
    }

    /**
     *  Compares the cached menu version with the server's. If different the new info will be fetched.
     *  If same, or if the request fails, the cached info stays in use.
     */
    public void performMenuVersionRequest(final boolean isSwipeToRefresh) {
        // Only a non-swipe request shows the host loading view, but both callbacks hide it.
        if (!isSwipeToRefresh) {
            showHostLoadingView(true);
        }
        mMenuService.getMenuVersionRequest(mRID, ROOT_MENU_CAT_ID, getAPIType(getTab().getType()),
                getTab().getIndex(), new Callback<ApiBaseResponse>() {
                    @Override
                    public void onSuccess(ApiBaseResponse apiBaseResponse) {
                        // Callbacks can arrive after the fragment is detached, and calls such as
                        // getString need an attached fragment, so late results are dropped.
                        if (isAdded()) {
                            boolean requestNewInfo = true;
                            // A full fetch is skipped only when a cached version exists, is
                            // non-empty and equals the server's: cached "5" with server "5" skips,
                            // while a cached "" always refetches.
                            if (mMenuInfo != null && !TextUtils.isEmpty(mMenuInfo.getVersion()) &&
                                    mMenuInfo.getVersion().equals(apiBaseResponse.getVersion())) {
                                requestNewInfo = false;
                            }
                            // GPS directories are always refetched, because performMenuRequest
                            // sends the current location with them.
                            if (isDirectory() && getThemeInfo().isGps()) {
                                requestNewInfo = true;
                            }
                            if (requestNewInfo) {
                                performMenuRequest();
                            } else {
                                if (mMenuSingleTierFragment != null) {
                                    mMenuSingleTierFragment.setSwipeToRefreshComplete();
                                }
                                checkAndStartMenuDetailActivity();
                            }
                            // The full request started above is asynchronous, so the host loading
                            // view is hidden here before its result arrives.
                            showHostLoadingView(false);
                        }
                    }

                    @Override
                    public void onFailure(PuttiException exception) {
                        // On failure the cached mMenuInfo, if any, stays on screen; only the
                        // refresh indicator and loading view are cleared.
                        if (isAdded()) {
                            if (mMenuSingleTierFragment != null) {
                                mMenuSingleTierFragment.setSwipeToRefreshComplete();
                            }
                            showHostLoadingView(false);
                            checkAndStartMenuDetailActivity();
                        }
                    }
                });
    }

    private void performMenuRequest() {
        // NaN latitude and longitude are sent when this is not a GPS directory or when no current
        // location is known.
        double lat = Double.NaN;
        double lng = Double.NaN;

        if (isDirectory() && getThemeInfo().isGps()) {
            Location location = GlobalVariables.getInstance().getCurrentLocation();
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
        }
        mMenuService.getMenuRequest(mRID, ROOT_MENU_CAT_ID, getAPIType(getTab().getType()), lat, lng,
                getTab().getIndex(), new Callback<MenuInfo>() {
                    @Override
                    public void onSuccess(MenuInfo o) {
                        if (isAdded()) {
                            if (o != null) {
                                // The response object replaces the cached info outright, and the
                                // following setters copy its fields onto that same object.
                                mMenuInfo = o;

                                mMenuInfo.setApiVersion(o.getApiVersion());
                                mMenuInfo.setVersion(o.getVersion());
                                mMenuInfo.setCategoryType(o.getCategoryType());
                                mMenuInfo.setUsingCart(o.isUsingCart());

                                mMenuInfo.setCurrentPage(o.getCurrentPage());
                                mMenuInfo.setTotalRecordCount(o.getTotalRecordCount());
                                mMenuInfo.setTotalPageCount(o.getTotalPageCount());
                                mMenuInfo.setTotalPerPage(o.getTotalPerPage());
                                mMenuInfo.setSubMenuList(o.getSubMenuList());
                                mMenuInfo.setMenuCategoryList(o.getMenuCategoryList());
                                mMenuInfo.setMultiTierMenuList(o.getMultiTierMenuList());

                                // Saved under the same key that initCacheInfoIfAny reads, so the
                                // next start shows this data before the network answers.
                                mMenuInfoCache.save(mMenuInfo, getMenuInfoCacheAPIType(), mRID, getTab().getIndex());

                                pushMenuFragment();
                            } else {
                                // A null body only logs; the previous mMenuInfo stays in place,
                                // and the loading view and scan check still run.
                                MCLog.e(getString(R.string.response_error));
                            }
                            showHostLoadingView(false);
                            checkAndStartMenuDetailActivity();
                        }
                    }

                    @Override
                    public void onFailure(PuttiException exception) {
                        if (isAdded()) {
                            if (mMenuSingleTierFragment != null) {
                                mMenuSingleTierFragment.setSwipeToRefreshComplete();
                            }
                            showHostLoadingView(false);
                            checkAndStartMenuDetailActivity();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        // Each child fragment's onResume is called directly from here, and null entries in the
        // child list are skipped.
        super.onResume();

        // Forward the resume to every child fragment.
        if (getChildFragmentManager().getFragments() != null) {
            for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
                if (getChildFragmentManager().getFragments().get(i) != null) {
                    getChildFragmentManager().getFragments().get(i).onResume();
                }
            }
        }
    }

    /**
     * Shows mMenuInfo in list_container and does nothing while it is null. Multi-tier data gets a
     * tagged NewMenuFragment and tablets get a tagged tablet host. Phone single-tier data either
     * updates the existing child in place during a swipe refresh or gets a new child with this
     * fragment as its listener.
     */
    private void pushMenuFragment() {
        MCLog.d("pushMenuFragment()");
        if (mMenuInfo != null) {
            showHostLoadingView(false);

            Bundle args = getArguments();

            // The current info is also stored in this fragment's own arguments.
            args.putSerializable("key_menu_info", mMenuInfo);

            if (mMenuInfo.isMultiTierType()) {
                mMenuSingleTierFragment = null;
                NewMenuFragment newMenuFragment = NewMenuFragment.newInstance(mRID, getThemeInfo(), getTab(),
                        isTabletSize(), mMenuInfo);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.list_container, newMenuFragment, TAG_MENU_FRAGMENT).commit();
            } else {
                if (!isTabletSize()) {
                    // During a swipe refresh the shown fragment receives the new data itself
                    // instead of being replaced by a fresh instance.
                    if (mMenuSingleTierFragment != null && mMenuSingleTierFragment.isFromSwipeToRefresh()) {
                        mMenuSingleTierFragment.setOnSwipeToRefreshComplete(mMenuInfo);
                    } else {
                        mMenuSingleTierFragment = NewMenuSingleTierFragment.newInstance(mRID, getThemeInfo(), getTab(),
                                isTabletSize(), mMenuInfo);
                        mMenuSingleTierFragment.setmMenuListener(this);
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.list_container, mMenuSingleTierFragment).commit();
                    }
                } else {
                    mMenuSingleTierFragment = null;
                    NewMenuSingleTierHostTabletFragment newMenuSingleTierTabletFragment =
                            NewMenuSingleTierHostTabletFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), mMenuInfo);
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.list_container, newMenuSingleTierTabletFragment, TAG_MENU_FRAGMENT).commit();
                }
            }
        }
    }

    /**
     * Acts on a QR item id left in GlobalVariables and returns at once when there is none. Without
     * a connection it shows a toast and clears the id. An item scan opens a detail on phones, and
     * on tablets only for multi-tier data. A category scan opens a sub-menu only for multi-tier
     * data, then clears the id and the category flag. In the cases that open nothing, the id stays
     * set for a later call.
     */
    private void checkAndStartMenuDetailActivity() {
        /**
         * This part is for handling when scanning QRCodes in MenuFragment
         */
        String scannedItemID = GlobalVariables.getInstance().getScannedItemId();
        if (scannedItemID != null) {
            if (ALCUtils.checkConnection(getContext())) {
                if (!GlobalVariables.getInstance().getIsMenuCategoryType()) {
                    if (!isTabletSize()) {
                        pushMenuDetailForScannedItem(scannedItemID, false);
                    } else {
                        if (mMenuInfo != null && mMenuInfo.isMultiTierType()) {
                            pushMenuDetailForScannedItem(scannedItemID, true);
                        }
                    }
                } else {
                    if (mMenuInfo != null && mMenuInfo.isMultiTierType() &&
                            GlobalVariables.getInstance().getIsMenuCategoryType()) {
                        Tab tab = getTab();
                        NewSubMenuHostFragment newSubMenuHostFragment = NewSubMenuHostFragment
                                .newInstance(mRID, getThemeInfo(), tab, isTabletSize(),
                                        null, getTitle(scannedItemID),
                                        NewSubMenuFragment.Type.NORMAL, scannedItemID);
                        addFragmentToTopContainer(newSubMenuHostFragment);
                        GlobalVariables.getInstance().setScannedItemId(null);
                        GlobalVariables.getInstance().setIsMenuCategoryType(false);
                    }
                }
            } else {
                UIUtils.showMessageToast(getContext(), getString(R.string.no_network));
                GlobalVariables.getInstance().setScannedItemId(null);
            }
        }
    }

    /**
     * Linear search for the first category with a matching id; returns "" when there is no info,
     * no categories or no match.
     */
    private String getTitle(String categoryID) {
        String title = "";
        if (mMenuInfo != null && mMenuInfo.getMenuCategoryList().size() > 0) {
            for (int i = 0; i < mMenuInfo.getMenuCategoryList().size(); i++) {
                if (mMenuInfo.getMenuCategoryList().get(i).getCategoryId().equals(categoryID)) {
                    title = mMenuInfo.getMenuCategoryList().get(i).getTitle();
                    break;
                }
            }
        }
        return title;
    }

    /**
     * The type becomes "directory" only when the global selected item type equals "Directory"
     * exactly, case-sensitively; otherwise it is "menu". The scanned id is cleared whether or not
     * the item was found.
     */
    private void pushMenuDetailForScannedItem(String scannedItemID, boolean isTabletSize) {
        SubMenu subMenu = getSelectedSubMenuFromSubMenuId(scannedItemID);
        if (subMenu != null) {
            String type = "menu";
            if (GlobalVariables.getInstance().getSelectedItemType() != null &&
                    GlobalVariables.getInstance().getSelectedItemType().equals("Directory"))
                type = "directory";

            subMenu.setSubMenuType(type);
            NewMenuDetailFragment newMenuDetailFragment = NewMenuDetailFragment.newInstance(mRID,
                    getThemeInfo(), getTab(), isTabletSize, subMenu, isTabletSize);
            addFragmentToTopContainer(newMenuDetailFragment);
        } else {
            MCLog.d(LOGID, getString(R.string.alert_message_no_scanned_item));
            UIUtils.showMessageToast(getContext(), getString(R.string.alert_message_no_scanned_item));
        }
        GlobalVariables.getInstance().setScannedItemId(null);
    }

    /**
     * Rebuilds the list in place: each MenuCategory keeps its position and is followed by its
     * SubMenus sorted by distance. Every non-category item must be a SubMenu, or the cast fails.
     * Items before the first category are dropped, because subMenus is still null then. Example:
     * [S5, C1, S3, S1, C2, S2] becomes [C1, S1, S3, C2, S2]. An empty list stays empty.
     */
    public void createSortedMenuItemsList(List<MultiTierMenu> menuItems) {
        ArrayList<MultiTierMenu> newMenuItems = new ArrayList<>();
        ArrayList<SubMenu> subMenus = null;
        for (int i = 0; i < menuItems.size(); i++) {
            MultiTierMenu item = menuItems.get(i);
            if (!(item instanceof MenuCategory)) {
                SubMenu netSubMenu = (SubMenu) item;
                if (subMenus != null)
                    subMenus.add(netSubMenu);
            } else {
                // Reaching a category flushes the previous category's collected items, sorted,
                // before the new category is appended.
                addSortedSubMenusToMenuList(newMenuItems, subMenus);
                subMenus = new ArrayList<>();
                newMenuItems.add(item);
            }
            // The last group has no following category to flush it, so the last index flushes it
            // here.
            if (i + 1 == menuItems.size()) {
                addSortedSubMenusToMenuList(newMenuItems, subMenus);
            }
        }
        menuItems.clear();
        menuItems.addAll(newMenuItems);
    }

    /**
     * Sorts subMenus in place and appends them to menuList; null or empty groups add nothing, and
     * the same menuList is returned.
     */
    private ArrayList<MultiTierMenu> addSortedSubMenusToMenuList(ArrayList<MultiTierMenu> menuList, ArrayList<SubMenu> subMenus) {
        if (subMenus != null && subMenus.size() > 0) {
            Collections.sort(subMenus, new DistanceComparator());
            for (int j = 0; j < subMenus.size(); j++) {
                menuList.add(subMenus.get(j));
            }
        }
        return menuList;
    }

    @Override
    public void onRefresh(boolean isCache, boolean performNewRequest) {
        performMenuVersionRequest(performNewRequest);
    }

    @Override
    public void sortMenuItems(List<MultiTierMenu> menuItems) {
        createSortedMenuItemsList(menuItems);
    }

    /**
     * For single-tier data it searches every category's sub-menus for a matching menu id and
     * returns null if none matches. For multi-tier data it builds a placeholder SubMenu holding
     * only the scanned id, the tab type and the cart flag, with its text and image fields blank
     * and its QR-scan flag set. The method returns null whenever mMenuInfo is null.
     */
    private SubMenu getSelectedSubMenuFromSubMenuId(String scannedItemID) {
        SubMenu subMenu = null;
        if (mMenuInfo == null) {
            return null;
        }
        if (!mMenuInfo.isMultiTierType()) {
            List<MenuCategory> menuCategoryList = mMenuInfo.getMenuCategoryList();
            for (MenuCategory menuCategory : menuCategoryList) {
                for (SubMenu item : menuCategory.getSubMenuList()) {
                    if (item.getMenuID().equals(scannedItemID)) {
                        return item;
                    }
                }
            }
        } else {
            subMenu = new SubMenu();
            subMenu.setSubMenuType(getTab().getType());
            subMenu.setMenuID(scannedItemID);
            subMenu.setFromQRSCan(true);
            subMenu.setImageDate("");
            subMenu.setPrice("");
            subMenu.setSpecialPrice("");
            subMenu.setTitle("");
            subMenu.setMediaURL("");
            subMenu.setThumbnailImageURL("");
            subMenu.setOriginalImageURL("");
            subMenu.setUsingCart(mMenuInfo.isUsingCart());
        }
        return subMenu;
    }

    public NewALCToolbar getHostToolbar() {
        return mToolbar;
    }

    /**
     * Matches case-insensitively: "DIRECTORY" gives "directory", and any other type, for example
     * "Menu" or "Shop", gives "menu".
     */
    public static String getAPIType(String type) {
        return type.equalsIgnoreCase("Directory") ? "directory" : "menu";
    }

    /**
     * Chooses the directory or the menu JSON file name from FileCache for this tab's index.
     */
    private String getCacheFileType() {
        return isDirectory() ? FileCache.DIRECTORY_JSON(getTab().getIndex()) :
                FileCache.MENU_JSON(getTab().getIndex());
    }

    private boolean isDirectory() {
        return getTab().getType().equalsIgnoreCase("Directory");
    }

    private boolean isMenu() {
        return getTab().getType().equalsIgnoreCase("Menu");
    }

    /**
     * The cast throws ClassCastException at runtime if the parent fragment is of another type.
     */
    public MainFragment getMainFragment() {
        return (MainFragment) getParentFragment();
    }

    /**
     * Requires onCreateView to have run, since mLoadingView is assigned there.
     */
    public void showHostLoadingView(boolean show) {
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only children added with TAG_MENU_FRAGMENT are re-themed, so the untagged phone single-tier
     * child is not reached here.
     */
    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);

        Fragment childFragment = getChildFragmentManager().findFragmentByTag(TAG_MENU_FRAGMENT);
        if (childFragment instanceof NewMenuFragment) {
            ((NewMenuFragment) childFragment).setTheme(themeInfo);
        } else if (childFragment instanceof NewMenuSingleTierHostTabletFragment) {
            ((NewMenuSingleTierHostTabletFragment) childFragment).setTheme(themeInfo);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Methods that implement FragmentNavigationListener.
     */
    @Override
    public void addFragmentOnTop(Fragment fragment) {
        // Each navigation callback below forwards to the matching container helper inherited from
        // the superclass.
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
    public void removeNFragmentsFromTop(int numOfFragments) {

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

    /**
     * Sub Menu Items Distance Comparator.
     */
    private class DistanceComparator implements Comparator<SubMenu> {

        /**
         * Orders sub-menus by ascending distance: 1.2 against 3.0 gives -1, equal distances give
         * 0, and 3.0 against 1.2 gives 1.
         */
        @Override
        public int compare(SubMenu submenu1, SubMenu submenu2) {
            return submenu1.getDistance() < submenu2.getDistance() ? -1 : submenu1
                    .getDistance() == submenu2.getDistance() ? 0 : 1;
        }
    }
}
