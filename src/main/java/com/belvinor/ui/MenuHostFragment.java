/*
 * Loads and shows the menu or directory list for one feature tab, then acts on any item id left by
 * a scan. On first creation it asks the server for the menu version. If cached JSON was loaded
 * earlier by initCacheInfoIfAny and its version still matches, the cached data stays; otherwise it
 * fetches the full menu, writes it to the file cache and merges it into mMenuInfo.
 * pushMenuFragment then places a multi-tier, phone single-tier or tablet single-tier child
 * fragment in list_container. Every outcome, including failures, ends in
 * checkAndStartMenuDetailActivity, which reads and clears the scanned id held in GlobalVariables.
 */
package com.belvinor.ui;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.API.network.ApiBaseResponse;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.menu.MenuService;
import com.belvinor.API.network.menu.RetrofitMenuService;
import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import belrinix.utils.MCLog;

public class MenuHostFragment extends Fragment {

    /**
     * Tag passed to MCLog when logging a scan that matched no item.
     */
    private final String LOGID = MenuHostFragment.class.getSimpleName();
    private MenuService mMenuRequests;
    /**
     * Both the version request and the full menu request send this id, so they always ask for the
     * root category.
     */
    private final String ROOT_MENU_CAT_ID = "0";
    private Tab mFeatureTab;
    private ThemeInfo mThemeInfo;
    private MenuInfo mMenuInfo;
    private MenuSingleTierFragment mMenuSingleTierFragment;
    /**
     * Set only by initCacheInfoIfAny when cached JSON was found; the version callback reads it to
     * choose between keeping the cache and refetching, and clears it for GPS directories.
     */
    public boolean isCacheMenuJsonFileExits = false;
    /**
     * Raw cached JSON, kept so the version callback can compare it with the serialised server
     * response.
     */
    private String cacheResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuRequests = new RetrofitMenuService();
        // Arguments must hold theme info and tab under these keys, because later methods use
        // mThemeInfo and mFeatureTab without null checks.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the menu info lets onActivityCreated restore it instead of requesting it again;
        // it may still be null if no response has arrived.
        outState.putSerializable("key_menu_info", mMenuInfo);
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onepane, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore no network request is made here and pushMenuFragment is not called.
        if (savedInstanceState != null) {
            mMenuInfo = (MenuInfo) savedInstanceState.getSerializable("key_menu_info");
        } else {
            performMenuVersionRequest(false);
        }
    }

    private void initCacheInfoIfAny() {
        showHostLoadingView(true);
        // getCacheFileType picks the directory or menu cache file, so the two tab types keep
        // separate caches.
        cacheResponse = FileLoader.getCacheJSONResponseFileAsString(getCacheFileType());
        isCacheMenuJsonFileExits = cacheResponse != null;
        if (isCacheMenuJsonFileExits) {
            // The cached menu is shown at once; a later version check decides whether to replace
            // it.
            mMenuInfo = JSONResponseParseHandler.parseNewMenuResponse(cacheResponse, SubMenuFragment.Type.NORMAL);
            pushMenuFragment();
        }
    }

    /**
     * When isSwipeToRefresh is true the host loading view is not shown, and it stays hidden unless
     * a later step shows it.
     */
    public void performMenuVersionRequest(final boolean isSwipeToRefresh) {
        if (!isSwipeToRefresh) {
            showHostLoadingView(true);
        }
        Callback<ApiBaseResponse> onResponseListener = new Callback<ApiBaseResponse>() {
            @Override
            public void onSuccess(ApiBaseResponse apiBaseResponse) {
                boolean isVersionChanged = false;
                if (isCacheMenuJsonFileExits) {
                    // The server response is serialised with Gson and compared with the cached
                    // string; without a cache there is nothing to compare, so isVersionChanged
                    // stays false.
                    if (!JSONResponseParseHandler.isServerAndCacheVersionSame(new Gson().toJson(apiBaseResponse), cacheResponse)) {
                        isVersionChanged = true;
                    }
                }

                // A GPS directory's full request carries the current coordinates, so its cache is
                // ignored here and a fresh request is always made.
                if (isDirectory() && mThemeInfo.isGps()) {
                    isCacheMenuJsonFileExits = false;
                    isVersionChanged = false;
                }
                // The cases: cache present with the same version keeps it and only handles a
                // pending scan; a changed version deletes the cached file and refetches; no cache
                // refetches.
                if (isVersionChanged || !isCacheMenuJsonFileExits) {
                    if (isVersionChanged) {
                        // The file is deleted by the API type name, "directory" or "menu".
                        FileLoader.deleteCacheJSONHasFileNameStr(getAPIType(mFeatureTab.getType()));
                    }
                    performMenuRequest();
                } else {
                    showHostLoadingView(false);
                    checkAndStartMenuDetailActivity();
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                // On failure whatever is already shown stays, and a pending scan is still handled.
                showHostLoadingView(false);
                checkAndStartMenuDetailActivity();
            }
        };
        mMenuRequests.getMenuVersionRequest(mThemeInfo.getRID(), ROOT_MENU_CAT_ID, getAPIType(mFeatureTab.getType()), mFeatureTab.getIndex(), onResponseListener);
    }

    private void performMenuRequest() {
        // NaN marks missing coordinates; they stay NaN unless this is a GPS directory and a
        // current location is known.
        double lat = Double.NaN, lng = Double.NaN;
        if (isDirectory() && mThemeInfo.isGps()) {
            Location location = GlobalVariables.getInstance().getCurrentLocation();
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
        }
        Callback<MenuInfo> onResponseListener = new Callback<MenuInfo>() {
            @Override
            public void onSuccess(MenuInfo menuInfo) {
                if (menuInfo != null) {
                    // The fresh response is written to the same cache file that initCacheInfoIfAny
                    // reads.
                    FileLoader.cacheJSONResponseAsFile(new Gson().toJson(menuInfo), getCacheFileType());
                    // The first load keeps the new object; later loads copy each field into the
                    // existing object, so anything holding that same object sees the new data.
                    if (mMenuInfo == null) {
                        mMenuInfo = menuInfo;
                    } else {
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
                    }
                    // pushMenuFragment hides the loading view itself, since mMenuInfo is non-null
                    // by now.
                    pushMenuFragment();
                } else {
                    // A null response writes no cache and leaves the current list in place.
                    MCLog.e(getString(R.string.response_error));
                    showHostLoadingView(false);
                }
                // Runs after both success branches, so a pending scan is handled whether or not
                // new data arrived.
                checkAndStartMenuDetailActivity();
            }

            @Override
            public void onFailure(PuttiException e) {
                showHostLoadingView(false);
                checkAndStartMenuDetailActivity();
            }
        };
        mMenuRequests.getMenuRequest(mThemeInfo.getRID(), ROOT_MENU_CAT_ID, getAPIType(mFeatureTab.getType()), lat, lng, mFeatureTab.getIndex(), onResponseListener);
    }


    private void pushMenuFragment() {
        MCLog.d("pushMenuFragment()");
        if (mMenuInfo != null) {
            showHostLoadingView(false);
            // The child gets this fragment's own arguments, theme and tab included, plus the menu
            // info under key_menu_info.
            Bundle bundle = getArguments();
            bundle.putSerializable("key_menu_info", mMenuInfo);
            if (mMenuInfo.isMultiTierType()) {
                // Clearing the reference stops a later phone single-tier push from treating a
                // replaced fragment as the swipe-to-refresh target.
                mMenuSingleTierFragment = null;
                MenuFragment menuFragment = new MenuFragment();
                menuFragment.setArguments(bundle);
                getChildFragmentManager().beginTransaction().replace(R.id.list_container, menuFragment).commit();
            } else {
                if (MainFragment.isFragmentContainerPhoneSize) {

                    // On a phone refresh started by swipe, the existing single-tier fragment gets
                    // the new data rather than being replaced.
                    if (mMenuSingleTierFragment != null && mMenuSingleTierFragment.isFromSwipeToRefresh()) {
                        mMenuSingleTierFragment.setOnSwipeToRefreshComplete(mMenuInfo);
                    } else {
                        mMenuSingleTierFragment = new MenuSingleTierFragment();
                        mMenuSingleTierFragment.setArguments(bundle);
                        getChildFragmentManager().beginTransaction().replace(R.id.list_container, mMenuSingleTierFragment).commit();
                    }
                } else {
                    mMenuSingleTierFragment = null;
                    MenuSingleTierHostTabletFragment menuSingleTierHostTabletFragment = new MenuSingleTierHostTabletFragment();
                    menuSingleTierHostTabletFragment.setArguments(bundle);
                    getChildFragmentManager().beginTransaction().replace(R.id.list_container, menuSingleTierHostTabletFragment).commit();
                }
            }
        }
    }

    private void checkAndStartMenuDetailActivity() {
        // A null id means no scan is pending and nothing happens.
        String subMenuId = GlobalVariables.getInstance().getScannedItemId();
        if (subMenuId != null) {
            if (ALCUtils.checkConnection(getActivity())) {
                // When the flag is false the id is treated as a sub menu id: phones always open
                // its detail, tablets only for multi-tier menus. In the tablet single-tier case
                // nothing happens and the id stays set.
                if (!GlobalVariables.getInstance().getIsMenuCategoryType()) {
                    if (MainFragment.isFragmentContainerPhoneSize) {
                        pushMenuDetailForScannedItem(subMenuId, false);
                    } else if (mMenuInfo != null && mMenuInfo.isMultiTierType()) {
                        pushMenuDetailForScannedItem(subMenuId, true);
                    }
                } else {
                    // When the flag is true the id is a category id, opened in a
                    // SubMenuHostFragment with an empty title; this needs a multi-tier menu.
                    if (mMenuInfo != null && mMenuInfo.isMultiTierType()) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("key_theme_info", mThemeInfo);
                        bundle.putParcelable("key_tab", mFeatureTab);
                        bundle.putString("key_menu_cat_id", subMenuId);
                        bundle.putString("key_menu_cat_title", "");
                        bundle.putSerializable("key_sub_menu_type", SubMenuFragment.Type.NORMAL);
                        SubMenuHostFragment subMenuHostFragment = new SubMenuHostFragment();
                        AppClient.pushAddFragment(subMenuHostFragment, bundle, true);
                    } else {
                        MCLog.d(LOGID, getString(R.string.alert_message_no_scanned_item));
                        UIUtils.showMessageToast(getActivity(),getString(R.string.alert_message_no_scanned_item));
                    }
                    // Cleared after a category scan is handled, whether or not a screen opened.
                    GlobalVariables.getInstance().setScannedItemId(null);
                }
            } else {
                UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
                // Without a connection the scan is dropped after the toast.
                GlobalVariables.getInstance().setScannedItemId(null);
            }
        }
    }

    private void pushMenuDetailForScannedItem(String subMenuId, boolean isTablet) {
        SubMenu selectedSubMenu = getSelectedSubMenuFromSubMenuId(subMenuId);
        if (selectedSubMenu != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_theme_info", mThemeInfo);
            bundle.putParcelable("key_tab", mFeatureTab);
            // The sub menu takes its type from the tab and its cart setting from the menu before
            // being passed to the detail screen.
            selectedSubMenu.setSubMenuType(mFeatureTab.getType());
            selectedSubMenu.setUsingCart(mMenuInfo.isUsingCart());
            bundle.putParcelable("key_sub_menu", selectedSubMenu);
            // The value passed as isTablet is stored under is_from_scan, so phones pass false.
            bundle.putBoolean("is_from_scan", isTablet);
            AppClient.pushAddFragment(new MenuDetailFragment(), bundle, true);
        } else {
            MCLog.d(LOGID, getString(R.string.alert_message_no_scanned_item));
            UIUtils.showMessageToast(getActivity(),getString(R.string.alert_message_no_scanned_item));
        }
        // Cleared whether or not a matching sub menu was found.
        GlobalVariables.getInstance().setScannedItemId(null);
    }

    /**
     * Orders sub menus by ascending distance; for example distances 1.5 and 2.0 give -1, and equal
     * distances give 0.
     */
    private class DistanceComparator implements Comparator<SubMenu> {

        @Override
        public int compare(SubMenu o1, SubMenu o2) {
            return o1.getDistance() < o2.getDistance() ? -1 : o1.getDistance() == o2.getDistance() ? 0 : 1;
        }
    }

    // Keeps each category in place and sorts the sub menus that follow it by distance.
    public void createSortedMenuItemsList(List<MultiTierMenu> multiTierMenus) {
        // menuList gathers the new order. subMenuList stays null until the first category, so sub
        // menus before it are dropped. For example [s(3), C1, s(5), s(2), C2, s(1)] becomes [C1,
        // s(2), s(5), C2, s(1)].
        ArrayList<MultiTierMenu> menuList = new ArrayList<>();
        ArrayList<SubMenu> subMenuList = null;
        MultiTierMenu menu;
        SubMenu subMenu;
        for (int i = 0; i < multiTierMenus.size(); i++) {
            menu = multiTierMenus.get(i);
            if (menu instanceof MenuCategory) {
                // The group of sub menus after the previous category is sorted and added before
                // the next category starts a new group.
                addSortedSubMenusToMenuList(menuList, subMenuList);
                subMenuList = new ArrayList<>();
                menuList.add(menu);
            } else {
                subMenu = (SubMenu) menu;
                if (subMenuList != null) {
                    subMenuList.add(subMenu);
                }
            }
            // The last group has no following category to flush it, so it is added when the final
            // element is reached.
            if (i + 1 == multiTierMenus.size()) {
                addSortedSubMenusToMenuList(menuList, subMenuList);
            }
        }
        // The caller's list is emptied and refilled in place; an empty input stays empty.
        multiTierMenus.clear();
        multiTierMenus.addAll(menuList);
    }

    private ArrayList<MultiTierMenu> addSortedSubMenusToMenuList(ArrayList<MultiTierMenu> menuList, ArrayList<SubMenu> subMenuList) {
        // Null or empty groups add nothing; otherwise the group is sorted in place and appended,
        // and the same menuList is returned.
        if (subMenuList != null && subMenuList.size() > 0) {
            Collections.sort(subMenuList, new DistanceComparator());

            for (int j = 0; j < subMenuList.size(); j++) {
                menuList.add(subMenuList.get(j));
            }
        }
        return menuList;
    }

    private SubMenu getSelectedSubMenuFromSubMenuId(String subMenuId) {
        // Returns null when no menu is loaded.
        SubMenu subMenu = null;
        if (mMenuInfo == null) {
            return null;
        }
        // For multi-tier menus the item list is not searched: a placeholder carrying the scanned
        // id, a QR-scan flag, the cart setting and empty text and image fields is returned.
        if (mMenuInfo.isMultiTierType()) {
            subMenu = new SubMenu();
            subMenu.setMenuID(subMenuId);
            subMenu.setFromQRSCan(true);
            subMenu.setImageDate("");
            subMenu.setPrice("");
            subMenu.setSpecialPrice("");
            subMenu.setTitle("");
            subMenu.setMediaURL("");
            subMenu.setThumbnailImageURL("");
            subMenu.setOriginalImageURL("");
            subMenu.setUsingCart(mMenuInfo.isUsingCart());
        } else {
            // For single-tier menus the list is searched in order and the first sub menu whose id
            // matches ignoring case is returned, else null.
            List<MultiTierMenu> subMenuList = mMenuInfo.getMultiTierMenuList();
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
        return subMenu;
    }

    public static String getAPIType(String type) {
        // The match ignores case: "DIRECTORY" gives "directory", while "Menu" or any other value
        // gives "menu"; type must not be null.
        return type.equalsIgnoreCase("Directory") ? "directory" : "menu";
    }

    private String getCacheFileType() {
        // Both cache names are built with index 0.
        return isDirectory() ? FileCache.DIRECTORY_JSON(0) : FileCache.MENU_JSON(0);
    }

    private boolean isDirectory() {
        return mFeatureTab.getType().equalsIgnoreCase("Directory");
    }

    private boolean isMenu() {
        return mFeatureTab.getType().equalsIgnoreCase("Menu");
    }

    public ALCToolbar getMainFragmentToolbar() {
        return getMainFragment().getToolbar();
    }

    public MainFragment getMainFragment() {
        // The parent fragment must be a MainFragment, or this cast throws ClassCastException.
        return ((MainFragment) getParentFragment());
    }

    public void showHostLoadingView(boolean show) {
        // The null check covers network callbacks that arrive after the fragment has left its
        // activity; the activity must be a BaseActivity.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).showLoadingView(show);
    }
}
