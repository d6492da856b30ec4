/*
 * Shows the cached shopping bag as a themed list with a header for item count and total, and
 * footer buttons to start over, check out or open order history. The bag and order settings are
 * loaded from MenuOrderCache in onActivityCreated, and updateShoppingCartInfoToViews is the one
 * refresh path. That refresh rebuilds the adapter rows, recomputes the totals, writes them into
 * the bag and saves the bag back to the cache. It runs on start, on resume, after a row is
 * removed, and when a local broadcast delivers an edited product. Removing a row and starting over
 * both go through one confirmation dialog, told apart by AlertType.
 */
package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.API.network.menu.response.Addon;
import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.API.network.menu.response.Options;
import com.belvinor.API.network.menu.response.ProductItem;
import com.belvinor.R;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ShoppingBag;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.UIUtils;

import java.util.List;

public class NewShoppingCartFragment extends FeatureFragment {

    private TextView mNoOfItemsText;
    private TextView mTotalText;
    private MCIconButton mBtnCheckOut;
    private MCIconButton mBtnOrderHistory;
    private MCIconButton mBtnStartOver;
    private NewALCToolbar mToolbar;
    private View mEmptyContainer;
    private View mTopHeaderView;

    private ShoppingCartAdapter mShoppingCartAdapter;
    private ShoppingBag mShoppingBag;
    private MenuOrderSettings mMenuOrderSettings;
    private MenuOrderCache mMenuOrderCache;

    /**
     * Packs the restaurant id, theme, feature tab and tablet flag into the arguments bundle under
     * fixed string keys, so the fragment can be recreated from its arguments alone.
     */
    public static NewShoppingCartFragment newInstance(String rid, ThemeInfo themeInfo,
                                                      Tab featureTab, boolean isTabletSize) {

        NewShoppingCartFragment fragment = new NewShoppingCartFragment();

        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", featureTab);
        arguments.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Selects what the Yes button of the shared confirmation dialog does: REMOVE_PRODUCT deletes
     * one row, START_OVER empties the whole bag.
     */
    private enum AlertType {REMOVE_PRODUCT, START_OVER}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so edited products are still received
        // while another fragment covers this one.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mProductOptionReceiver,
                new IntentFilter("product_option_edit"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current theme under its own key before the base class saves its state.
        outState.putParcelable("key_theme_info", getThemeInfo());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_shopping_cart, container, false);

        setupViews(view);

        return view;
    }

    /**
     * Applies theme colours and fonts to every part of the layout and wires the three footer
     * buttons; it needs getThemeInfo() to return a theme, since nearly every step reads from it.
     */
    private void setupViews(View v) {

        setToolbar(v);

        final LinearLayout topLayout = (LinearLayout) v.findViewById(R.id.top_layout);

        // set view paddings for tablet size
        if (isTabletSize()) {

            // portrait orientation
            if (getResources().getBoolean(R.bool.is_portrait)) {

                // Portrait tablets get an 80-unit frame on all four sides; landscape below keeps
                // 80 at the sides but only 28 at top and bottom.
                final int paddingDP = ALCUtils.valueToDp(80);
                topLayout.setPadding(paddingDP, paddingDP, paddingDP, paddingDP);
                topLayout.setBackgroundColor(getResources().getColor(R.color.dialog_frame));
            }
            // landscape orientation
            else {

                final int paddingSide = ALCUtils.valueToDp(80);
                final int paddingTopBottom = ALCUtils.valueToDp(28);
                topLayout.setPadding(paddingSide, paddingTopBottom, paddingSide, paddingTopBottom);
                topLayout.setBackgroundColor(getResources().getColor(R.color.dialog_frame));
            }
        }

        // Theme colour strings are turned into colour ints by ALCUtils.getColorInt before being
        // applied.
        v.findViewById(R.id.root_layout).setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

        // setup footer button container view background
        final int headerBgColor = ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor());
        v.findViewById(R.id.footer_container).setBackgroundColor(headerBgColor);

        // init shopping cart list
        mShoppingCartAdapter = new ShoppingCartAdapter(getActivity());
        final ListView mList = (ListView) v.findViewById(android.R.id.list);
        mList.setDivider(new ColorDrawable(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor())));
        mList.setDividerHeight(1);
        // setAlpha works on a 0 to 255 scale, so 127 is about half.
        mList.getDivider().setAlpha(127); // 50% transparent
        mList.setAdapter(mShoppingCartAdapter);

        // init empty shopping cart view
        mEmptyContainer = v.findViewById(R.id.empty_container);

        final TextView emptyTextView = (TextView) v.findViewById(R.id.empty_text);
        emptyTextView.setTypeface(getThemeInfo().getBodyFontTypeface());
        emptyTextView.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));

        // init list header
        mTopHeaderView = v.findViewById(R.id.top_header);
        mTopHeaderView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));
        final int menuCatFontColor = ALCUtils.getColorInt(getThemeInfo().getMenuCategoryFontColor());

        mNoOfItemsText = (TextView)v.findViewById(R.id.left_text);
        mNoOfItemsText.setTypeface(getThemeInfo().getMenuCategoryFontTypeface());
        mNoOfItemsText.setTextColor(menuCatFontColor);

        mTotalText = (TextView)v.findViewById(R.id.right_text);
        mTotalText.setTypeface(Typeface.SANS_SERIF);
        mTotalText.setTextColor(menuCatFontColor);
        mTotalText.setVisibility(View.VISIBLE);

        // init Start Over button
        mBtnStartOver = (MCIconButton) v.findViewById(R.id.btn_left);
        mBtnStartOver.setThemeInfo(getThemeInfo());
        mBtnStartOver.setText(getString(R.string.btn_start_over));
        setFooterButton(38, R.drawable.btn_start_over, mBtnStartOver);
        mBtnStartOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // if there is a product on the list,
                // start over
                if (mShoppingCartAdapter.getCount() > 0) {
                    // disable button until the dialog is dismissed to avoid multiple touch
                    mBtnStartOver.setEnabled(false);
                    // Position 0 is passed only to fill the parameter; START_OVER never reads a
                    // row.
                    showAlertMessage(getString(R.string.btn_start_over), getString(R.string.alert_star_over),
                            AlertType.START_OVER, 0);
                }
            }
        });

        // init Check Out button
        mBtnCheckOut = (MCIconButton) v.findViewById(R.id.btn_right);
        mBtnCheckOut.setThemeInfo(getThemeInfo());
        mBtnCheckOut.setText(getString(R.string.btn_order_now));
        // The check-out and start-over buttons are 38 units high, while order history below uses
        // 40.
        setFooterButton(38, R.drawable.btn_ordernow, mBtnCheckOut);
        mBtnCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing and bag preparation for checkout live in onCheckOutClick.
                onCheckOutClick();
            }
        });

        // init Order History button
        mBtnOrderHistory = (MCIconButton) v.findViewById(R.id.btn_center);
        mBtnOrderHistory.setThemeInfo(getThemeInfo());
        mBtnOrderHistory.setText(getString(R.string.btn_order_history));
        setFooterButton(40, R.drawable.btn_order_history, mBtnOrderHistory);
        mBtnOrderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOrderHistoryClick();
            }
        });
    }

    /**
     * Loads the bag and settings before the first refresh, because updateShoppingCartInfoToViews
     * reads mMenuOrderSettings and mMenuOrderCache and would fail without them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initMenuOrderInfo();

        updateShoppingCartInfoToViews();
        applyTheme(getThemeInfo());
    }

    /**
     * Rebuilds the list from mShoppingBag, toggles empty and non-empty views, sums quantities and
     * subtotals, writes the totals back into the bag and saves it. With a null bag only the
     * adapter is cleared, and the other views keep their last state.
     */
    private void updateShoppingCartInfoToViews() {
        mShoppingCartAdapter.clear();

        if (mShoppingBag != null) {

            // An empty bag shows the empty message and the order-history button; a non-empty one
            // shows the header, Start Over and Check Out instead.
            final boolean cartHaveProducts = (mShoppingBag.getItems().size() > 0)? true:false;
            UIUtils.setVisible(mTopHeaderView, cartHaveProducts);
            UIUtils.setVisible(mBtnStartOver, cartHaveProducts);
            UIUtils.setVisible(mBtnCheckOut, cartHaveProducts);
            UIUtils.setVisible(mEmptyContainer, !cartHaveProducts);
            UIUtils.setVisible(mBtnOrderHistory, !cartHaveProducts);

            double totalProductsPrice = 0;
            int cartCount = 0;

            for (final ProductItem productItem : mShoppingBag.getItems()) {

                try {
                    // Quantity is a string. If it does not parse, the exception skips this item's
                    // quantity and subtotal, but the row is still added below. Example: quantities
                    // "2" and "1" give cartCount 3, and subtotals 4.5 and 3.0 give 7.5.
                    cartCount += Integer.valueOf(productItem.getQuantity());
                    totalProductsPrice += productItem.getSubTotalPriceDouble();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mShoppingCartAdapter.add(productItem);
            }

            // get text string resource
            final int stringRes = (cartCount == 1)? R.string.lbl_cart_item : R.string.lbl_cart_items;
            // refresh no. of items
            final String noOfItemsString = String.format(getString(stringRes), cartCount);
            mNoOfItemsText.setText(noOfItemsString);

            // The currency decimal setting controls rounding, so with two decimals 7.5 becomes
            // "7.50".
            final String totalProductsPriceString = ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), totalProductsPrice);

            // update shopping bag
            mShoppingBag.setTotalPrice(totalProductsPriceString);
            // The numeric total and two string forms are all updated so later checkout screens
            // read consistent figures from the bag.
            mShoppingBag.setPriceTotal(totalProductsPrice);
            mShoppingBag.setSubTotalPrice(totalProductsPriceString);

            // With a "$" symbol the example renders as "Total : $7.50".
            final String totalString = String.format("Total : %s%s", mMenuOrderSettings.getCurrencySymbol(),
                    totalProductsPriceString);
            mTotalText.setText(totalString);

            // save new shopping bag to the cache
            mMenuOrderCache.saveShoppingBagToCache(mShoppingBag);
        }
    }

    /**
     * Opens the cache keyed by restaurant id and tab index, then reads the bag and order settings
     * from it. Both reads must return objects, because the next step dereferences them.
     */
    private void initMenuOrderInfo() {

        mMenuOrderCache = new MenuOrderCache(getContext(), mRID, getTab().getIndex());
        mShoppingBag = mMenuOrderCache.getShoppingBagFromCache();
        mMenuOrderSettings = mMenuOrderCache.getMenuOrderSettingsFromCache();

        // make currency code for the currency symbol
        mShoppingBag.setCurrencyCode(mMenuOrderSettings.getCurrencyCode());
    }

    /**
     * set up toolbar
     */
    private void setToolbar(View v) {

        // Sets up the toolbar: a tinted done icon that closes this fragment, and the cart title.
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        mToolbar.setNavigationIcon(R.drawable.ic_done_new);

        Drawable leftIcon = mToolbar.getNavigationIcon();
        if (leftIcon != null) {
            // mutate() gives this drawable its own state, so the colour filter does not tint other
            // uses of the same icon resource.
            leftIcon.mutate()
                    .setColorFilter(ALCUtils.getColorInt(getThemeInfo().getHeaderColor()), PorterDuff.Mode.SRC_IN);

            mToolbar.setNavigationIcon(leftIcon);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the top container, the same path that Start Over uses after
                // clearing the bag.
                removeFragmentFromTopContainer(NewShoppingCartFragment.this);
            }
        });

        mToolbar.setTitle(getString(R.string.title_shopping_cart));
    }

    /**
     * Sets the button's width to 0 and its height to the given value converted by valueToDp, then
     * sets its icon. The cast requires the button's parent to be a LinearLayout.
     */
    private void setFooterButton(int height, int imageDrawableRes, MCIconButton button) {

        final LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams)button.getLayoutParams();
        btnParams.width = ALCUtils.valueToDp(0);
        btnParams.height = ALCUtils.valueToDp(height);
        button.setLayoutParams(btnParams);

        button.setImageResource(imageDrawableRes);
    }

    /**
     * Moves to the bottom container first, then replaces its fragment with order history, using
     * the theme's tab of type "Order History".
     */
    private void onOrderHistoryClick() {

        moveToBottomFragmentContainer();

        replaceBottomFragment(
                NewOrderHistoryHostFragment.newInstance(mRID, getThemeInfo(), getThemeInfo().getTabForType("Order History"),
                        isTabletSize()));
    }

    /**
     * Does nothing when the cart is empty. Otherwise it clears delivery type, pickup info, branch
     * and shipping fee so each checkout starts with no earlier choice, then routes to the next
     * screen.
     */
    private void onCheckOutClick() {

        if (mShoppingCartAdapter.getCount() > 0) {

            GAUtils.trackEvent(getString(R.string.title_shopping_cart), getString(R.string.btn_order_now));

            // disable check out button not to double clicked
            mBtnCheckOut.setEnabled(false);

            mShoppingBag.setDeliveryType(null);
            mShoppingBag.setPickupInfo(null);
            mShoppingBag.setSelectedBranch(null);
            if (mShoppingBag.getShippingInfo() == null) {
                mShoppingBag.setShippingInfo(null);
            } else {
                mShoppingBag.getShippingInfo().setShippingFee(null);
            }

            // if there is no payment instruction
            // move to delivery fragment
            if (TextUtils.isEmpty(mMenuOrderSettings.getInstructionMessage())) {

                // if there is delivery type on the setting
                // move to delivery fragment
                if (mMenuOrderSettings.getDeliveryTypeList().size() > 0) {

                    // The bag and settings objects are passed as they are to the next screen.
                    addFragmentToTopContainer(NewDeliveryFragment.newInstance(mRID, getThemeInfo(),
                            getTab(), isTabletSize(), mShoppingBag, mMenuOrderSettings));
                } else {
                    // alert message to set up delivery type
                    UIUtils.showMessageToast(
                            getActivity(),
                            "Could not process the order.\n" +
                                    "The shop is not setup properly.");
                }
            } else {
                // move to payment instruction fragment
                addFragmentToTopContainer(NewPaymentInstructionFragment.newInstance(mRID, getThemeInfo(),
                        getTab(), isTabletSize(), mShoppingBag, mMenuOrderSettings));
            }

            // enable check out button again
            mBtnCheckOut.setEnabled(true);
        }
    }

    /**
     * Holds a row's child views so findViewById runs once per inflated row; recycled rows get it
     * back from the view tag.
     */
    public static class ViewHolder {
        public TextView productName;
        public TextView quantity;
        public TextView price;
        public TextView selectedOptions;
        public MCIconButton btnEdit;
        public MCIconButton btnDelete;
    }

    /**
     * Array-backed adapter of the bag's items. Resource 0 is passed because getView inflates its
     * own row layout.
     */
    public class ShoppingCartAdapter extends ArrayAdapter<ProductItem> {

        public ShoppingCartAdapter(Context context) {
            super(context, 0);
        }

        /**
         * Inflates and themes a row only when no recycled view is given, then binds name,
         * quantity, price and options for the item at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            ViewHolder holder;
            if (convertView == null) {

                vi = LayoutInflater.from(getContext()).inflate(
                        R.layout.shopping_cart_list_item, null);

                holder = new ViewHolder();

                final int bodyFontColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());

                holder.productName = (TextView) vi.findViewById(R.id.product_name);
                holder.productName.setTypeface(getThemeInfo().getBodyFontTypeface());
                holder.productName.setTextColor(bodyFontColor);

                holder.quantity = (TextView) vi.findViewById(R.id.quantity);
                holder.quantity.setTypeface(getThemeInfo().getBodyFontTypeface());
                holder.quantity.setTextColor(bodyFontColor);

                holder.price = (TextView) vi.findViewById(R.id.price);
                holder.price.setTypeface(Typeface.SANS_SERIF);
                holder.price.setTextColor(bodyFontColor);

                holder.selectedOptions = (TextView) vi.findViewById(R.id.selected_options);
                holder.selectedOptions.setTypeface(getThemeInfo().getBodyFontTypeface());
                holder.selectedOptions.setTextColor(bodyFontColor);

                holder.btnEdit = (MCIconButton) vi.findViewById(R.id.btn_edit);
                // Edit and delete icons keep their own colours instead of the theme tint.
                holder.btnEdit.clearIconTintColor();

                holder.btnDelete = (MCIconButton) vi.findViewById(R.id.btn_delete);
                holder.btnDelete.clearIconTintColor();

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            final ProductItem productItem = getItem(position);

            holder.productName.setText(productItem.getProductName());
            holder.quantity.setText(String.format("QTY : %s", productItem.getQuantity()));
            holder.price.setText(String.format("%s%s", mMenuOrderSettings.getCurrencySymbol(),
                    productItem.getSubTotalPrice()));
            holder.selectedOptions.setText(getSelectedAddons(productItem.getSelectedAddons()));

            // Listeners are set again on every bind, because a recycled row now stands for a
            // different position and item.
            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCartProductEditClick(productItem, position);
                }
            });

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting always asks first; the row is removed only if the user confirms in
                    // showAlertMessage.
                    showAlertMessage(getString(R.string.lbl_remove), getString(R.string.alert_remove_product),
                            AlertType.REMOVE_PRODUCT, position);
                }
            });

            return vi;
        }

        /**
         * Joins every selected option name of every addon into one dash-prefixed line per option.
         * Example: options Cheese and Bacon give "- Cheese\n- Bacon"; no options give "".
         */
        private String getSelectedAddons(List<Addon> addonList) {

            String addonString = "";

            for (Addon addon : addonList) {

                for (Options option : addon.getSelectedFacet()) {

                    if (addonString.length() == 0) {
                        addonString = String.format("- %s", option.getName());
                    } else {
                        addonString =
                                String.format("%s\n- %s", addonString, option.getName());
                    }
                }
            }

            return addonString;
        }

        /**
         * Opens the options screen on a copy of the product together with its list position, and
         * only when there is a connection; offline it shows an alert instead. The bag changes only
         * when the edited item comes back through mProductOptionReceiver.
         */
        private void onCartProductEditClick(ProductItem productItem, int position) {

            // check network before editing the product
            if (ALCUtils.checkConnection(getActivity())) {

                // show option lists
                final NewProductOptionsFragment fragment = NewProductOptionsFragment.forEditing(
                        mRID, getThemeInfo(), getTab(), isTabletSize(), getProductItem(productItem), position);

                addFragmentToTopContainer(fragment);

            } else {
                UIUtils.simpleMessageAlert(
                        getActivity(),
                        String.format("%s\n%s", getString(R.string.no_network),
                                getString(R.string.alert_edit_product)));
            }
        }
    }

    /**
     * Builds a new ProductItem with the product's id, name, quantity, prices and new Addon and
     * Options objects for each selected facet. Each addon gets only its caption and each option
     * only its name and price, so editing the copy leaves the bag's item as it was.
     */
    private ProductItem getProductItem(ProductItem product) {

        final ProductItem productItem = new ProductItem();
        productItem.setProductId(product.getProductId());
        productItem.setProductName(product.getProductName());
        productItem.setQuantity(product.getQuantity());
        productItem.setSelectedPrice(product.getSelectedPrice());
        productItem.setSubTotalPrice(product.getSubTotalPrice());
        productItem.setSubTotalPriceDouble(product.getSubTotalPriceDouble());

        for (Addon addon : product.getSelectedAddons()) {
            final Addon newAddon = new Addon();
            newAddon.setCaption(addon.getCaption());
            for (Options opt : addon.getSelectedFacet()) {
                final Options newOpt = new Options();
                newOpt.setName(opt.getName());
                newOpt.setPrice(opt.getPrice());
                newAddon.addSelectedFacet(newOpt);
            }
            productItem.addSelectedAddon(newAddon);
        }

        return productItem;
    }

    /**
     * Receives edits from the options screen. With a product extra, it takes the settings from the
     * intent, swaps the item at the given position and saves the bag; in every case it then
     * refreshes the views.
     */
    private BroadcastReceiver mProductOptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // get data from intent
            final ProductItem productItem = intent.getParcelableExtra("product_item");

            if (productItem != null) {

                mMenuOrderSettings = intent.getParcelableExtra("menu_order_setting");
                // A missing position extra falls back to 0, so the first item would be replaced.
                final int position = intent.getIntExtra("product_item_position", 0);

                // update product item in the shopping bag
                mShoppingBag.getItems().remove(position);
                mShoppingBag.getItems().add(position, productItem);
                // make currency code for the currency symbol
                mShoppingBag.setCurrencyCode(mMenuOrderSettings.getCurrencyCode());
                // save new shopping bag to cache
                mMenuOrderCache.saveShoppingBagToCache(mShoppingBag);
            }

            // update shopping bag with the selected options
            updateShoppingCartInfoToViews();
        }
    };

    /**
     * Sends an extra-free "shopping_cart_badge" local broadcast so badge listeners can re-read the
     * cart after it changes.
     */
    private void notifyShoppingCartBadgeReceivers() {
        Intent intent = new Intent("shopping_cart_badge");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
        // the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mProductOptionReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // onActivityCreated has already run by this point, so mMenuOrderCache is set.
        super.onResume();

        // Reloads the bag from the cache so changes saved while another screen was on top are
        // picked up. The views are redrawn so the adapter rows mirror the reloaded bag.
        mShoppingBag = mMenuOrderCache.getShoppingBagFromCache();
        updateShoppingCartInfoToViews();
    }

    /**
     * back stack change listener
     */
    private FragmentManager.OnBackStackChangedListener getBackStackChangedListener() {
        // When the back stack has entries, it takes the fragment at index count minus one in the
        // manager's fragment list and calls its onResume directly.
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                if (manager != null) {

                    int backStackEntryCount = manager.getBackStackEntryCount();
                    // get current fragment
                    if (backStackEntryCount > 0) {
                        Fragment fragment = manager.getFragments()
                                .get(backStackEntryCount - 1);
                        fragment.onResume();
                    }
                }
            }
        };

        return result;
    }

    // asks for confirmation before removing a product or starting over
    private void showAlertMessage(String title, String mssg, final AlertType alertType, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final ProductItem removeItem = alertType == AlertType.REMOVE_PRODUCT ? mShoppingCartAdapter.getItem(position) : null;

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        // show message
        builder.setMessage(mssg);

        // positive button
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        switch (alertType) {
                            case REMOVE_PRODUCT: {
                                if (position < mShoppingBag.getItems().size() && mShoppingBag.getItems().get(position) == removeItem) {
                                    mShoppingBag.getItems().remove(position);
                                }
                                // The bag is saved, the badge notified and the views refreshed
                                // even if the identity check skipped the removal.
                                mMenuOrderCache.saveShoppingBagToCache(mShoppingBag);

                                notifyShoppingCartBadgeReceivers();
                                updateShoppingCartInfoToViews();
                            } break;
                            case START_OVER: {
                                // Start Over clears the bag through the cache, updates the badge
                                // and closes the cart, so no refresh of this fragment's views
                                // follows.
                                mMenuOrderCache.clearAndUpdateShoppingBag(mShoppingBag);

                                // remove shopping bag badge
                                notifyShoppingCartBadgeReceivers();

                                removeFragmentFromTopContainer(NewShoppingCartFragment.this);

                            } break;
                        }
                        dialog.dismiss();
                    }
                });
        // negative button
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        showDialog(builder);
    }

    /**
     * Posts dialog creation to a Handler for the current thread, so the dialog is built and shown
     * after the click currently being handled.
     */
    private void showDialog(final AlertDialog.Builder builder) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                // Every dialog dismissal, including the remove-product dialog, enables Start Over
                // again, undoing the disable done before the start-over alert.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // enable button
                        mBtnStartOver.setEnabled(true);
                    }
                });
            }
        });
    }
}
