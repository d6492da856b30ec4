/*
 * Hosts a two-pane menu screen: a SubMenuListFragment in list_container and a MenuDetailFragment
 * in detail_container, both child fragments built from this fragment's arguments. Picking a list
 * item calls back through onListItemSelected, which replaces the detail pane with the chosen
 * SubMenu. The toolbar shows a cart button when the first submenu uses the cart and the tab type
 * is "Menu". Each "shopping_cart_badge" local broadcast refreshes its badge; the receiver is
 * registered in onCreate and unregistered in onDestroy.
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
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

public class MenuDetailHostFragment extends Fragment implements BaseRecyclerViewFragment.OnListItemSelectedListener {

    private final String LOGID = MenuDetailHostFragment.class.getSimpleName();

    private ThemeInfo mThemeInfo;
    /**
     * The tab's type drives the cart-button rule and is copied onto each SubMenu before it is
     * shown.
     */
    private Tab mFeatureTab;
    private ALCToolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
        // The receiver is registered here and unregistered in onDestroy, so it is active for the
        // whole fragment lifetime; the field is initialised at construction, so it already exists
        // by this point.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mShoppingCartBadgeReceiver,
                new IntentFilter("shopping_cart_badge"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_top_left_list_pane, container, false);
        setupViews(v);
        // Must run after setupViews, which assigns mToolbar.
        setupToolBarButtons();

        return v;
    }

    private void setupViews(View v) {
        mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        mToolbar.setHeaderTitle(getArguments().getString("key_menu_cat_title"));
        UIUtils.setVisible(mToolbar, true);

        // Only a tablet-sized container gets the theme background. In portrait, the list pane
        // height is set to valueToDp(166).
        if (MainFragment.isFragmentContainerTabletSize == true) {
            v.findViewById(R.id.main_layout).setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
            /* Resize hight for two panes */
            if (getResources().getBoolean(R.bool.is_portrait)) {
                v.findViewById(R.id.list_container).getLayoutParams().height = ALCUtils.valueToDp(166);
            }
        }
    }

    private void setupToolBarButtons() {
        /* navigation button */
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClient.popTopFragment();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cart visibility is decided by the first submenu alone; an empty or missing list leaves
        // the toolbar without a cart decision.
        ArrayList<SubMenu> submenuList = getArguments().getParcelableArrayList("key_sub_menu_list");
        if (submenuList != null && submenuList.size() > 0) {
            SubMenu submenu = submenuList.get(0);
            updateCartButtonVisibility(submenu.isUsingCart());
        }

        final String subMenuListFragmentTag = SubMenuListFragment.class.getSimpleName();
        // On first creation both child fragments are added. After a restore the child manager
        // recreates them itself, but the listener is not restored with them, so it is reattached
        // to the list fragment found by its tag.
        if (savedInstanceState == null) {
            /* add SubMenuList Fragment*/
            SubMenuListFragment subMenuListFragment = new SubMenuListFragment();
            // The list child receives the same arguments bundle as this host.
            subMenuListFragment.setArguments(getArguments());
            subMenuListFragment.setOnListItemSelectedListener(this);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.list_container, subMenuListFragment, subMenuListFragmentTag)
                    .commit();

            // The initial detail pane shows the "key_sub_menu" argument.
            pushMenuDetailFragment((SubMenu) getArguments().getParcelable("key_sub_menu"));
        }
        else {
            SubMenuListFragment fragment = (SubMenuListFragment) getChildFragmentManager().findFragmentByTag(subMenuListFragmentTag);
            fragment.setOnListItemSelectedListener(this);
        }
    }

    @Override
    public void onListItemSelected(Object object) {
        pushMenuDetailFragment((SubMenu) object);
    }

    /**
     * Stamps the tab type on the submenu and writes it back as "key_sub_menu" into this host's own
     * arguments bundle. That same bundle becomes the new detail fragment's arguments, so
     * afterwards the host's arguments name the last selected submenu. replace() drops any earlier
     * detail fragment.
     */
    private void pushMenuDetailFragment(SubMenu submenu) {
        submenu.setSubMenuType(mFeatureTab.getType());
        Bundle fragmentArgs = getArguments();
        fragmentArgs.putParcelable("key_sub_menu", submenu);
        MenuDetailFragment menuDetailFragment = new MenuDetailFragment();
        menuDetailFragment.setArguments(fragmentArgs);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.detail_container, menuDetailFragment)
                .commit();
    }

    private void updateCartButtonVisibility(boolean showCartButton) {
        // Both conditions are needed: a cart-using submenu under a tab of any other type still
        // gets the cart button removed.
        if (showCartButton == true &&
                mFeatureTab.getType().equalsIgnoreCase("Menu")) {
            /* cart button */
            mToolbar.showCartButton(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // On tap the event is tracked under the tab title, this host's class name is
                    // recorded with MainFragment, and a ShoppingCartFragment is pushed with only
                    // the theme in its arguments.
                    GAUtils.trackEvent(mFeatureTab.getTitle(), "Cart");
                    MainFragment.setShoppingCartInitiatedFragmentName(MenuDetailHostFragment.class.getSimpleName());
                    ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("key_theme_info", mThemeInfo);
                    AppClient.pushAddFragment(shoppingCartFragment, args, true);
                    return true;
                }
            }, 0);
            mToolbar.setToolbarRightButton1(0, null /*onRightToolbarButton1ClickListener*/, null /*onRightToolbarButton1LongClickListener*/);
            // The badge is filled at once, so it shows the count before any broadcast arrives.
            updateCartBadge();
        }
        else {
            mToolbar.removeCartButton();
        }
    }

    /**
     * BroadcastReceiver to receive shopping cart badge updates
     */
    private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCartBadge();
        }
    };

    private void updateCartBadge() {
        // The count comes from MenuFragment's static getCartCount.
        mToolbar.updateCartNumber(MenuFragment.getCartCount());
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in onCreate and stops
        // further badge updates from reaching this fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mShoppingCartBadgeReceiver);
        super.onDestroy();
    }

}
