/*
 * Hosts a two-pane menu screen: a submenu list in list_container and a detail pane in
 * detail_container, both child fragments, under a toolbar with a back button and an optional cart
 * button. newInstance packs the arguments, onCreate builds the order cache and registers a local
 * "shopping_cart_badge" receiver that onDestroy unregisters, and onCreateView sets up the toolbar
 * that onActivityCreated then relies on. On first creation onActivityCreated adds the list and
 * shows the argument submenu in the detail pane; picking a list item replaces that detail
 * fragment. Navigation requests from children are forwarded to the inherited container methods.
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
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.R;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.MainFragment;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

public class NewMenuDetailHostFragment extends FeatureFragment implements NewBaseRecyclerViewFragment.OnListItemSelectedListener,
        FragmentNavigationListener{

    private static final String LOGID = NewMenuDetailHostFragment.class.getSimpleName();
    /**
     * Prefixing with the class's simple name keeps these keys apart from the plain keys such as
     * "rid" stored in the same argument bundle.
     */
    private static final String SUBMENU_LIST_KEY = LOGID + "_SUBMENU_LIST_KEY";
    private static final String SUBMENU_KEY = LOGID + "_SUBMENU_KEY";
    private static final String TITLE_KEY = LOGID + "_TITLE_KEY";
    /**
     * These tags are how onActivityCreated, on restore, and applyTheme find the child fragments
     * again.
     */
    private static final String TAG_SUBMENU_LIST_FRAGMENT = NewSubMenuListFragment.class.getSimpleName();
    private static final String TAG_MENU_DETAIL_FRAGMENT = NewMenuDetailFragment.class.getSimpleName();

    private NewALCToolbar mToolbar;
    private MenuOrderCache mMenuOrderCache;

    public static NewMenuDetailHostFragment newInstance(String rid, ThemeInfo theme, Tab tab, boolean isTabletSize, ArrayList<SubMenu> submenus, String title, SubMenu submenu) {
        NewMenuDetailHostFragment fragment = new NewMenuDetailHostFragment();

        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", theme);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putParcelableArrayList(SUBMENU_LIST_KEY, submenus);
        args.putParcelable(SUBMENU_KEY, submenu);
        args.putString(TITLE_KEY, title);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view exists so that updateCartBadge can read the item count whenever
        // the toolbar asks; the receiver is registered here and removed in onDestroy, so the pair
        // spans the fragment's whole lifetime rather than its view's.
        mMenuOrderCache = new MenuOrderCache(getContext(), mRID, getTab().getIndex());

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mShoppingCartBadgeReceiver, new IntentFilter("shopping_cart_badge"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_new_top_left_list_pane, container, false);

        setupViews(v);
        setupToolBarButtons();

        return v;
    }

    private void setupViews(View v) {

        // mToolbar is assigned only here, and onActivityCreated, updateCartBadge and applyTheme
        // all use it afterwards.
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
        mToolbar.setHeaderTitle(getArguments().getString(TITLE_KEY));
        UIUtils.setVisible(mToolbar, true);

        if (isTabletSize()) {
            v.findViewById(R.id.main_layout).setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

            // Only tablets in portrait get a fixed list height, set from ALCUtils.valueToDp(166);
            // phones and landscape keep the layout's own height.
            if (getResources().getBoolean(R.bool.is_portrait)) {
                v.findViewById(R.id.list_container).getLayoutParams().height = ALCUtils.valueToDp(166);
            }
        }
    }

    private void setupToolBarButtons() {
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this host as a whole, taking both child panes with it.
                removeFragmentFromTopContainer(NewMenuDetailHostFragment.this);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<SubMenu> submenus = getArguments().getParcelableArrayList(SUBMENU_LIST_KEY);
        // Cart visibility is decided only for a non-empty list; for null or empty input neither
        // showCartButton nor removeCartButton is called, so the toolbar keeps its inflated state.
        if (submenus != null && submenus.size() > 0) {
            updateCartButtonVisibility(hasSubmenuUsingCart(submenus));
        }

        SubMenu submenu = getArguments().getParcelable(SUBMENU_KEY);

        // A null bundle means first creation, so the children are added here; after a restore the
        // child manager brings them back itself, and adding again would stack duplicates, but the
        // restored list is a new object and needs this host set as its listener again.
        if (savedInstanceState == null) {
            NewSubMenuListFragment fragment = NewSubMenuListFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), submenus, submenu);
            fragment.setOnListItemSelectedListener(this);
            getChildFragmentManager().beginTransaction().replace(R.id.list_container, fragment, TAG_SUBMENU_LIST_FRAGMENT).commit();

            pushMenuDetailFragment(submenu);
        }
        else {
            NewSubMenuListFragment fragment = (NewSubMenuListFragment) getChildFragmentManager().findFragmentByTag(TAG_SUBMENU_LIST_FRAGMENT);
            fragment.setOnListItemSelectedListener(this);
        }

        mToolbar.setThemeInfo(getThemeInfo());
    }

    /**
     * Stops at the first submenu using the cart; for flags false, true, false it returns true
     * after checking two entries.
     */
    private boolean hasSubmenuUsingCart(ArrayList<SubMenu> submenus) {

        boolean usingCart = false;

        for (SubMenu submenu: submenus) {
            if (submenu.isUsingCart()) {
                usingCart = true;
                break;
            }
        }

        return usingCart;
    }

    @Override
    public void toggleDrawer() {

    }

    @Override
    public void replaceFragmentOnTop(Fragment f) {
        replaceFragmentOnTopContainer(f);
    }

    @Override
    public void replaceFragmentAtBottom(Fragment f) {
        replaceBottomFragment(f);
    }

    @Override
    public void addFragmentOnTop(Fragment f) {
        addFragmentToTopContainer(f);
    }

    @Override
    public void removeFragmentFromTop(Fragment f) {
        removeFragmentFromTopContainer(f);
    }

    @Override
    public void moveToBottomFragment() {
        moveToBottomFragmentContainer();
    }

    @Override
    public void removeNFragmentsFromTop(int n) {}

    @Override
    public void onListItemSelected(Object obj) {
        // The list fragment reports a SubMenu as a plain Object, so the cast relies on that
        // contract.
        SubMenu submenu = (SubMenu) obj;
        pushMenuDetailFragment(submenu);
    }

    private void pushMenuDetailFragment(SubMenu submenu) {
        // The tab's type is written onto the same SubMenu object before it goes to the detail
        // fragment.
        submenu.setSubMenuType(getTab().getType());
        NewMenuDetailFragment fragment = NewMenuDetailFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize(), submenu, false);
        // replace keeps a single fragment under the detail tag, so each selection discards the
        // previous detail.
        getChildFragmentManager().beginTransaction().replace(R.id.detail_container, fragment, TAG_MENU_DETAIL_FRAGMENT).commit();
    }

    private void updateCartButtonVisibility(boolean isUsingCart) {
        // Both must hold: some submenu uses the cart and the tab type equals "Menu" ignoring case,
        // so "menu" also passes.
        if (isUsingCart && getTab().getType().equalsIgnoreCase("Menu")) {

            mToolbar.showCartButton(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    GAUtils.trackEvent(getTab().getTitle(), "Cart");
                    // Records this class's simple name in MainFragment before the cart fragment is
                    // pushed on the top container.
                    MainFragment.setShoppingCartInitiatedFragmentName(NewMenuDetailHostFragment.class.getSimpleName());

                    addFragmentToTopContainer(NewShoppingCartFragment.newInstance(mRID, getThemeInfo(), getTab(), isTabletSize()));
                    return true;
                }
            }, 0);

            mToolbar.setToolbarRightButton1(0, null, null);

            // Shows the current cached count at once instead of waiting for the next badge
            // broadcast.
            updateCartBadge();
        } else {
            mToolbar.removeCartButton();
        }
    }

    private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "shopping_cart_badge" broadcast triggers a full recount from the cache; the
            // intent's contents are not read.
            updateCartBadge();
        }
    };

    private void updateCartBadge() {
        mToolbar.updateCartNumber(mMenuOrderCache.getItemCount());
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mShoppingCartBadgeReceiver);

        super.onDestroy();
    }

    @Override
    protected void applyTheme(ThemeInfo theme) {

        // getView is null outside the view's lifetime, so the background is only recoloured while
        // a view exists.
        if (getView() != null) {
            getView().setBackgroundColor(ALCUtils.getColorInt(theme.getBgColor()));
        }

        mToolbar.setThemeInfo(theme);

        // A lookup returns null when that child has not been added yet, so the theme reaches only
        // children that exist now.
        Fragment submenuListFragment = getChildFragmentManager().findFragmentByTag(TAG_SUBMENU_LIST_FRAGMENT);
        if (submenuListFragment != null) {
            ((NewSubMenuListFragment)submenuListFragment).setTheme(theme);
        }

        Fragment menuDetailFragment = getChildFragmentManager().findFragmentByTag(TAG_MENU_DETAIL_FRAGMENT);
        if (menuDetailFragment != null) {
            ((NewMenuDetailFragment)menuDetailFragment).setTheme(theme);
        }
    }
}
