/*
 * Shows a menu tab's top-level categories as a grid of tiles and opens a sub-menu host fragment
 * when a tile is tapped or a search is submitted. onCreate reads the theme, tab and menu data from
 * the arguments and registers a local broadcast receiver for cart count changes, which onDestroy
 * unregisters. onActivityCreated sizes the grid, fills the adapter and then configures the
 * toolbar's search, cart and refresh buttons. The toolbar and refresh requests are reached through
 * the parent fragment, so this fragment must be nested in a MenuHostFragment or the casts fail.
 */
package com.belvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.belvinor.API.network.menu.response.MenuCategory;
import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.MultiTierMenu;
import com.belvinor.model.Tab;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.recycler.RecyclerArrayAdapter;
import com.belvinor.ui.widget.recycler.RecyclerItemClickListener;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

public class MenuFragment extends BaseRecyclerViewFragment {

    private final String LOGID = MenuFragment.class.getSimpleName();

    /**
     * Two columns on phones and on tablets in portrait; three only on tablets in landscape.
     */
    private static final int NUM_COLUMNS_PHONE = 2;
    private static final int NUM_COLUMNS_TABLET_LANDSCAPE = 3;

    private Tab mFeatureTab; // which tab in the tabbar was selected
    private MenuItem mSearchMenuItem;
    /**
     * Menu data from the arguments; when null the grid shows the empty text and no toolbar buttons
     * are set up.
     */
    private MenuInfo mMenuInfo;


    // Updates the cart badge when the shopping cart count changes
    private BroadcastReceiver mShoppingCartBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // updateCartBadge repeats its own checks, so broadcasts arriving for a tab that is not
            // a Menu tab, or a menu without a cart, change nothing.
            updateCartBadge();
        }
    };


    /**
     * Requires a non-null arguments bundle; a missing key just leaves the matching field null.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mThemeInfo is inherited; it must be present, because the tablet branch below and every
        // ViewHolder read colours from it.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
        mMenuInfo = (MenuInfo) getArguments().getSerializable("key_menu_info");

        // Listen for shopping cart count changes
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mShoppingCartBadgeReceiver,
                new IntentFilter("shopping_cart_badge"));
    }

    /**
     * Nothing extra is saved, since all state is rebuilt from the arguments in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyText(getString(R.string.links_empty_text));

        // For example, a tablet in landscape gets 3 columns with spacing 20, while a phone keeps 2
        // columns with spacing 5.
        int numOfGridColumns = NUM_COLUMNS_PHONE;
        int gridSpacing = 5;
        if (MainFragment.isFragmentContainerTabletSize) {
            setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));

            numOfGridColumns = (getResources().getBoolean(R.bool.is_portrait))
                    ? NUM_COLUMNS_PHONE
                    : NUM_COLUMNS_TABLET_LANDSCAPE;
            gridSpacing = 20;
        }
        setupGridRecyclerView(numOfGridColumns, gridSpacing);

        // Pull-to-refresh is only enabled on phone-size containers; on other sizes
        // updateCartButtonVisibility always shows the toolbar refresh button instead.
        setEnableSwipeToRefresh(MainFragment.isFragmentContainerPhoneSize);
        setMenuInfoToAdapter();


        // Open sub menu when user taps
        getRecyclerView().addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                // The cast assumes the item at this position is a MenuCategory, as supplied by the
                // menu's category list.
                MenuCategory menuCategory = (MenuCategory) getMenuCategoryAdapter().getItem(position);

                // An empty query selects the NORMAL sub-menu path, keyed by this category's id.
                pushSubMenuHostFragment(menuCategory, "");
            }
        }));
    }

    /**
     * A non-empty query builds a SEARCH sub-menu and ignores menuCategory, which may then be null;
     * an empty query needs a non-null category. For example, performSearch passing null and
     * "pasta" yields type SEARCH with the search hint as title.
     */
    private void pushSubMenuHostFragment(MenuCategory menuCategory, String searchQuery) {

        boolean isSearch = !TextUtils.isEmpty(searchQuery);
        SubMenuFragment.Type menuType = (isSearch)
                ? SubMenuFragment.Type.SEARCH
                : SubMenuFragment.Type.NORMAL;

        Bundle bundle = new Bundle();
        if (isSearch) {
            bundle.putString("key_search_query", searchQuery);
            bundle.putString("key_menu_cat_title", getString(R.string.hint_search));
        } else {
            bundle.putString("key_menu_cat_id", menuCategory.getCategoryId());
            bundle.putString("key_menu_cat_title", menuCategory.getTitle());
        }

        bundle.putSerializable("key_sub_menu_type", menuType);
        bundle.putParcelable("key_theme_info", mThemeInfo);
        bundle.putParcelable("key_tab", mFeatureTab);

        SubMenuHostFragment subMenuHostFragment = new SubMenuHostFragment();
        AppClient.pushAddFragment(subMenuHostFragment, bundle, true);
    }


    /* Fills the adapter with the menu's categories */
    private void setMenuInfoToAdapter() {
        // On refresh the adapter is cleared first so addAll does not append a second copy of the
        // tiles, and the refresh indicator is stopped.
        if (isFromSwipeToRefresh()) {
            getMenuCategoryAdapter().clear();
            setSwipeToRefreshComplete();
        }
        setListShown(true);
        showLoadingView(false);

        // A null menu, a null list and an empty list all show the empty text.
        if (mMenuInfo != null && mMenuInfo.getMenuCategoryList() != null && mMenuInfo.getMenuCategoryList().size() > 0) {
            showEmptyTextView(false);

            getMenuCategoryAdapter().addAll(mMenuInfo.getMenuCategoryList());

        } else {
            showEmptyTextView(true);
        }

        setHeaderButtons();
    }


    // Set Right buttons for Menu tab
    private void setHeaderButtons() {
        // With no menu data the toolbar is left as it was.
        if (mMenuInfo != null) {

            // Set Search
            mSearchMenuItem = getMainFragmentToolbar().setToolbarRightButton3(R.drawable.btn_search_new, getString(R.string.hint_search), null);
            getMainFragmentToolbar().formatSearchItem(mSearchMenuItem, new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Trimming means a whitespace-only query arrives empty and triggers the alert
                    // toast in performSearch.
                    performSearch(query.trim());
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves text changes to SearchView's default handling;
                    // nothing filters while typing.
                    return false;
                }
            });
            ALCToolbar.tintHeaderSearchView(mSearchMenuItem);


            getMainFragmentToolbar().setToolbarRightButton0(0, null, null);

            updateCartButtonVisibility();
        }
    }


    /**
     * The cart shows only when the menu uses a cart and the tab type is Menu; refresh shows unless
     * the container is phone size and the cart is shown. For example, a phone with a cart shows
     * cart only, a phone without one shows refresh only, and a tablet with a cart shows both.
     */
    private void updateCartButtonVisibility() {
        if (mMenuInfo != null) {

            boolean isCartRefreshVisible = mMenuInfo.isUsingCart() && isMenu();
            boolean isRefreshVisible = !MainFragment.isFragmentContainerPhoneSize || !isCartRefreshVisible;

            // Set Shopping Cart
            if (isCartRefreshVisible) {
                getMainFragmentToolbar().showCartButton(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // mFeatureTab must be non-null here.
                        GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.lbl_cart));

                        // Records MainFragment's class name, not this fragment's, as the screen
                        // that opened the cart.
                        MainFragment.setShoppingCartInitiatedFragmentName(MainFragment.class.getSimpleName());
                        ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("key_theme_info", mThemeInfo);
                        AppClient.pushAddFragment(shoppingCartFragment, bundle, true);
                        return true;
                    }
                }, 0);

                // Slot 1 is emptied before the refresh block, which may set it again on larger
                // containers; reversing the order would wipe the refresh button.
                getMainFragmentToolbar().setToolbarRightButton1(0, null, null);

                // Sets the badge immediately instead of waiting for the next broadcast.
                updateCartBadge();
            } else {
                getMainFragmentToolbar().removeCartButton();
            }


            // Set Refresh
            if (isRefreshVisible) {
                getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Marks the cached menu as missing and sets the inherited swipe flag, as a
                        // pull gesture would, before asking the host to request the menu again.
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
        if (mMenuInfo != null && mMenuInfo.isUsingCart() && isMenu()) {
            getMainFragmentToolbar().updateCartNumber(getCartCount());
        }
    }

    /**
     * Returns -1 when no count has been stored, and that value is passed on to the toolbar
     * unchanged.
     */
    public static int getCartCount() {
        return ALCUtils.getSharedPreference().getInt("CART_COUNT", -1);
    }

    private ALCToolbar getMainFragmentToolbar() {
        return ((MenuHostFragment) getParentFragment()).getMainFragmentToolbar();
    }

    private void performSearch(String query) {
        // The keyboard is closed before any check, so it closes even when the search is rejected.
        UIUtils.closeSoftKeyboard(getActivity(), getActivity().getCurrentFocus());

        // Connectivity is tested first, so an empty query while offline shows the network message,
        // not the search alert.
        if (ALCUtils.checkConnection(getActivity())) {
            if (query.length() > 0) {

                GAUtils.trackEvent(String.format("%s > Searched <%s>", mFeatureTab.getTitle(), query), getString(R.string.hint_search));

                // mSearchMenuItem is only set by setHeaderButtons, which runs only when menu data
                // exists.
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(mSearchMenuItem);
                // Clearing and collapsing the view means the toolbar shows the plain search icon
                // when the user comes back.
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
     * Marks the cached menu as stale and requests the menu again.
     */
    protected void beginRefreshRequest() {
        // The base class runs first; the host then treats the cache as missing and re-requests the
        // menu.
        super.beginRefreshRequest();
        getMenuHostFragment().isCacheMenuJsonFileExits = false;
        getMenuHostFragment().performMenuVersionRequest(true);
    }


    /**
     * Creates the adapter on first use; every adapter access goes through here, so the first fill
     * creates it.
     */
    private MenuCategoryAdapter getMenuCategoryAdapter() {
        if (getRecyclerView().getAdapter() == null) {
            getRecyclerView().setAdapter(new MenuCategoryAdapter());
        }
        return (MenuCategoryAdapter) getRecyclerView().getAdapter();
    }

    private MenuHostFragment getMenuHostFragment() {
        return ((MenuHostFragment) getParentFragment());
    }

    private MainFragment getMainFragment() {
        return getMenuHostFragment().getMainFragment();
    }


    /**
     * Case-insensitive: "DIRECTORY" gives "directory", while "Menu" or any other value gives
     * "menu"; a null argument throws.
     */
    public static String getAPIType(String FeatureTabType) {

        return (FeatureTabType.equalsIgnoreCase("Directory")) ? "directory" : "menu";
    }

    /**
     * Null, "" and exactly "0" (ignoring case) are invalid; "0.00" counts as valid because only
     * the literal "0" is compared.
     */
    public static boolean isPriceValid(String price) {
        return (!TextUtils.isEmpty(price) && !price.equalsIgnoreCase("0"));
    }

    /**
     * Compared case-insensitively; mFeatureTab must be non-null.
     */
    private boolean isMenu() {
        return mFeatureTab.getType().equalsIgnoreCase("Menu");
    }


    @Override
    public void onDestroy() {

        // Unregistering here matches the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mShoppingCartBadgeReceiver);

        super.onDestroy();
    }

    /* Start MenuCategoryAdapter */
    private class MenuCategoryAdapter extends RecyclerArrayAdapter<MultiTierMenu, MenuCategoryAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The tablet layout is paired with the background lookup in the ViewHolder
            // constructor.
            int layoutId = (MainFragment.isFragmentContainerTabletSize)
                    ? R.layout.menu_category_grid_item_tablet
                    : R.layout.menu_category_grid_item;
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new ViewHolder(v);
        }


        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            MultiTierMenu multiTierMenu = getItem(position);


            // Items of any other MultiTierMenu type are not bound.
            if (multiTierMenu instanceof MenuCategory) {
                MenuCategory menuCategory = (MenuCategory) multiTierMenu;

                viewHolder.menuCategoryName.setText(menuCategory.getTitle());

                if (!TextUtils.isEmpty(menuCategory.getOriginalImageURL())) {

                    Bitmap default_bitmap = GlobalVariables.getInstance().getLoadingThumbImage();

                    // Show the loading placeholder until the cached thumbnail exists
                    ImageLoader.getInstance().setDefualtStub(-1);
                    // For example, category id 12 gives "menucat12_thumbnail_" followed by the
                    // image date and ".png"; a different image date yields a different file name.
                    String imageName = String.format("menucat%s_thumbnail_%s.png", menuCategory.getCategoryId(),
                            menuCategory.getImageDate());

                    // The placeholder is set only when no file of that name exists yet and a
                    // loading bitmap is available.
                    if (!ImageLoader.getInstance().isFileExits(imageName)) {
                        if (default_bitmap != null) {
                            viewHolder.menuCategoryImage.setImageBitmap(default_bitmap);
                        }
                    }
                    // The tag records which image name this view is waiting for.
                    viewHolder.menuCategoryImage.setTag(imageName);
                    ImageLoader.getInstance().DisplayImage(menuCategory.getOriginalImageURL(), viewHolder.menuCategoryImage, imageName, new SimpleImageLoadingListener());

                } else {
                    // Categories without an image URL get the bundled no-thumbnail drawable.
                    viewHolder.menuCategoryImage.setImageResource(R.drawable.ic_no_thumb_menucat_big);
                }
            }
        }


        /**
         * Theme colours are applied once when the holder is created, not on each bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView menuCategoryImage;
            public TextView menuCategoryName;
            public View menuCategoryBgView;

            public ViewHolder(View vi) {
                super(vi);
                menuCategoryImage = (ImageView) vi.findViewById(R.id.menu_category_image);

                menuCategoryName = (TextView) vi.findViewById(R.id.menu_category_title);
                menuCategoryName.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));

                if (MainFragment.isFragmentContainerTabletSize) {
                    // Looked up only in tablet mode, matching the tablet layout; the cast requires
                    // a GradientDrawable background, and on phones menuCategoryBgView stays null.
                    menuCategoryBgView = vi.findViewById(R.id.category_bg_view);
                    GradientDrawable drawable = (GradientDrawable) menuCategoryBgView.getBackground();
                    drawable.setColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
                }
            }

        }
    }
    /* End MenuCategoryAdapter */

}
