/*
 * Shows the saved favorites from FileLoader in a recycler list. The adapter type depends on the
 * phone-size container flag. Item clicks and load results go to listeners that the parent
 * FavoriteHostFragment registers. The list loads once when the activity is created, and again on
 * each "favourites_refresh" local broadcast, which first clears the adapter. After every load the
 * cart button on the parent's toolbar is shown or removed, and mShowCart records that choice so
 * "shopping_cart_badge" broadcasts only update the badge while the button is shown.
 */
package com.belvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileLoader;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.SubMenu;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.adapter.SubMenuAdapter;
import com.belvinor.ui.adapter.SubMenuListAdapter;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;

import java.util.ArrayList;

public class FavoriteFragment extends BaseRecyclerViewFragment {

    private Tab mFeatureTab;
    /**
     * Latest snapshot from FileLoader.getFavorites(); its elements are cast to SubMenu wherever
     * they are read.
     */
    private ArrayList<MultiTierMenu> mFavoriteList;
    /**
     * True only while the cart button is shown; updateCartBadge leaves the toolbar alone when this
     * is false.
     */
    private boolean mShowCart = false;

    private BroadcastReceiver mFavoritesRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clear the list as refresh will load it
            if (MainFragment.isFragmentContainerPhoneSize) {
                // addAll in setAdapterToFavoritesList appends rather than replaces, so the adapter
                // must be emptied here or every favorite would appear twice after the reload.
                getSubMenuAdapter().clear();
            } else {
                getSubMenuListAdapter().clear();
            }
            // Passing null takes the non-restoring path, so in tablet mode the first favorite is
            // selected again and reported to the host.
            setAdapterToFavoritesList(null);
        }
    };

    private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCartBadge();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both receivers stay registered until onDestroy, so refreshes and badge updates reach the
        // fragment for its whole life, not only while it is visible.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mFavoritesRefreshReceiver, new IntentFilter("favourites_refresh"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                mShoppingCartBadgeReceiver, new IntentFilter("shopping_cart_badge"));

        // mThemeInfo is the base class field; the adapters created in the getters read it, so it
        // must be set before onActivityCreated.
        mThemeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");
        mFeatureTab = (Tab) getArguments().getParcelable("key_tab");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupListDividers();
        setEmptyViewImage(MainFragment.isFragmentContainerPhoneSize ? R.drawable.no_fav : R.drawable.no_fav_tablet);

        // Phone clicks only forward the item; tablet clicks also store the menu ID in the list
        // adapter, which onSaveInstanceState later saves.
        if (MainFragment.isFragmentContainerPhoneSize) {
            getSubMenuAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClicked(int position, View view) {
                    SubMenu subMenu = (SubMenu) getSubMenuAdapter().getItem(position);
                    onFavoriteItemClick(subMenu);
                }
            });
        } else {
            getSubMenuListAdapter().setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClicked(int position, View view) {
                    SubMenu subMenu = (SubMenu) getSubMenuListAdapter().getItem(position);
                    getSubMenuListAdapter().setSelectedMenuId(subMenu.getMenuID());
                    onFavoriteItemClick(subMenu);
                }
            });
        }
        // A non-null bundle means the fragment is being recreated, so the saved selection is
        // restored instead of the first item being pushed again.
        setAdapterToFavoritesList(savedInstanceState);
    }

    private void onFavoriteItemClick(SubMenu subMenu) {
        // Onepane: push MenuDetailFragment
        // Twopane: show detail in MenuDetailFragment beside the list
        if (mOnListItemSelectedListener != null) {
            mOnListItemSelectedListener.onListItemSelected(subMenu);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (MainFragment.isFragmentContainerTabletSize) {
            // Read back by setAdapterToFavoritesList on recreation, so the same favorite stays
            // selected instead of the first one.
            outState.putString("selected_sub_menu_id", getSubMenuListAdapter().getSelectedMenuId());
        }
        super.onSaveInstanceState(outState);
    }

    private void setAdapterToFavoritesList(Bundle savedInstanceState) {
        boolean isRestoring = savedInstanceState != null;
        mFavoriteList = FileLoader.getFavorites();
        setListShown(true);
        // Tablet example: favorites [A, B] on a first load select A and send it to the host, which
        // opens A's detail; on restore the saved ID is set and nothing is sent.
        if (mFavoriteList.size() > 0) {
            showEmptyImageView(false);
            if (MainFragment.isFragmentContainerPhoneSize) {
                getSubMenuAdapter().addAll(mFavoriteList);
            } else {
                getSubMenuListAdapter().addAll(mFavoriteList);
                if (mOnListItemsLoaded != null && !isRestoring) {
                    SubMenu subMenu = (SubMenu) mFavoriteList.get(0);
                    getSubMenuListAdapter().setSelectedMenuId(subMenu.getMenuID());
                    mOnListItemsLoaded.onListItemsLoaded(subMenu);
                }
                if (isRestoring) {
                    getSubMenuListAdapter().setSelectedMenuId(savedInstanceState.getString("selected_sub_menu_id"));
                }
            }
            // The cart button depends on the list contents, so it is re-evaluated after each
            // load.
            updateCartButtonVisibility();
        } else {
            // List was empty, remove detail and show list empty image
            if (MainFragment.isFragmentContainerTabletSize) {
                ((FavoriteHostFragment) getParentFragment()).removeFavoriteDetail();
                // The host treats this exact string as the empty signal and swaps its panes for
                // the empty image; a SubMenu passed here would open a detail instead.
                if (mOnListItemsLoaded != null) {
                    mOnListItemsLoaded.onListItemsLoaded(getString(R.string.lbl_empty));
                }
            }
            showEmptyImageView(true);
            updateCartButtonVisibility();
        }
    }

    /**
     * Both getters share the RecyclerView's single adapter slot and create the adapter on first
     * call, so that first call fixes the adapter class; callers must use the getter that matches
     * the current layout flag or the cast fails.
     */
    private SubMenuAdapter getSubMenuAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new SubMenuAdapter(this, mThemeInfo));
        }
        return ((SubMenuAdapter) getRecyclerView().getAdapter());
    }

    private SubMenuListAdapter getSubMenuListAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new SubMenuListAdapter(this, mThemeInfo));
        }
        return ((SubMenuListAdapter) getRecyclerView().getAdapter());
    }

    /**
     * Example: a favorite of type "menu" with isUsingCart true shows the cart, because the type
     * test ignores case and the first match ends the scan; an empty or null list removes the
     * button.
     */
    private void updateCartButtonVisibility() {
        mShowCart = false;
        if (mFavoriteList != null) {
            for (MultiTierMenu multiTierMenu : mFavoriteList) {
                SubMenu subMenu = (SubMenu) multiTierMenu;
                if (subMenu.getSubMenuType().equalsIgnoreCase("Menu") && subMenu.isUsingCart()) {
                    showCartButton();
                    mShowCart = true;
                    break;
                }
            }
        }
        if (!mShowCart) {
            removeCartButton();
        }
    }

    private void showCartButton() {
        Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.lbl_cart));
                // Records the host fragment's class name as the screen that opened the cart before
                // the cart fragment is pushed.
                MainFragment.setShoppingCartInitiatedFragmentName(FavoriteHostFragment.class.getSimpleName());
                ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
                Bundle args = new Bundle();
                args.putParcelable("key_theme_info", mThemeInfo);
                AppClient.pushAddFragment(shoppingCartFragment, args, true);
                return true;
            }
        };
        ((FavoriteHostFragment) getParentFragment()).getMainFragmentToolbar()
                .showCartButton(onMenuItemClickListener, MenuFragment.getCartCount());
        updateCartBadge();
    }

    /**
     * Reads the shared cart count from MenuFragment; it is called by the badge receiver and after
     * the cart button is added.
     */
    private void updateCartBadge() {
        if (mShowCart) {
            ((FavoriteHostFragment) getParentFragment()).getMainFragmentToolbar()
                    .updateCartNumber(MenuFragment.getCartCount());
        }
    }

    private void removeCartButton() {
        ((FavoriteHostFragment) getParentFragment()).getMainFragmentToolbar().removeCartButton();
    }

    @Override
    public void onDestroy () {
        // Unregisters the two receivers from onCreate on the same activity-scoped
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFavoritesRefreshReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mShoppingCartBadgeReceiver);
        super.onDestroy();
    }

}
