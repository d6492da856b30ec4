/*
 * Shows the cart screen: it lists the products in the cached shopping bag, with their count and
 * total, and lets the user edit or remove a line, clear the whole cart, go on to checkout, or open
 * order history. The bag and the order settings come from MenuOrderCache in onActivityCreated and
 * are reloaded in onResume. updateShoppingCartInfoToViews is the single refresh path: it rebuilds
 * the adapter, recomputes the totals, writes them into the bag and saves the bag back to the
 * cache. Edits made on the product options screen return through a local broadcast, which replaces
 * the item at its position. Removals and start-over go through a confirmation dialog first.
 */
package com.belvinor.ui;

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
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.ShoppingBag;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.MCIconButton;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.UIUtils;

import java.util.List;

public class ShoppingCartFragment extends Fragment {

    /**
     * Chooses what the shared confirmation dialog does when the user taps yes.
     */
    private enum AlertType {
        REMOVE_PRODUCT, START_OVER;
    }

    private ALCToolbar mToolbar;
    private MenuOrderCache mMenuOrderCache;

    private ShoppingBag mShoppingBag;
    private ShoppingCartAdapter mShoppingCartAdapter;

    private MenuOrderSettings mMenuOrderSettings;
    private ThemeInfo mThemeInfo;
    private TextView mNoOfItemsText;
    private TextView mTotalText;

    private MCIconButton mBtnStartOver;
    private MCIconButton mBtnCheckOut;
    private MCIconButton mBtnOrderHistory;

    private View mEmptyContainer;
    private View mTopHeaderView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy. Because of this pairing,
        // edit results are received for the fragment's whole lifetime, not only while it is
        // resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mProductOptionReceiver, new IntentFilter(
                "product_option_edit"));

        // Restoring from saved state takes priority over the arguments. On first creation the
        // arguments must therefore hold the theme, or later reads of mThemeInfo fail.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        mThemeInfo = args.getParcelable("key_theme_info");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the theme is saved. The bag and the settings are reloaded from the cache every time
        // instead.
        outState.putParcelable("key_theme_info", mThemeInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        setupViews(rootView);
        return rootView;
    }

    private void setupViews(View rootView) {
        // Toolbar
        setToolbar(rootView);
        // Fragment layout settings for tablet
        LinearLayout topLayout = (LinearLayout) rootView.findViewById(R.id.top_layout);
        // On tablet-sized containers the content is inset by 80 units on each side, converted
        // through valueToDp, and the frame color fills the margin.
        if (MainFragment.isFragmentContainerTabletSize) {
            int paddingDP = ALCUtils.valueToDp(80);
            topLayout.setPadding(paddingDP, paddingDP, paddingDP, paddingDP);
            topLayout.setBackgroundColor(getResources().getColor(R.color.dialog_frame));
        }

        // Theme settings
        rootView.findViewById(R.id.root_layout).setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        final int HEADER_BG_COLOR = ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor());
        mToolbar.setBackgroundColor(HEADER_BG_COLOR);
        rootView.findViewById(R.id.footer_container).setBackgroundColor(HEADER_BG_COLOR);

        mShoppingCartAdapter = new ShoppingCartAdapter(getActivity());
        ListView mList = (ListView) rootView.findViewById(android.R.id.list);
        mList.setDivider(new ColorDrawable(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor())));
        mList.setDividerHeight(1);
        // An alpha of 127 out of 255 draws the one-pixel divider at about half opacity over the
        // category color.
        mList.getDivider().setAlpha(127);
        mList.setAdapter(mShoppingCartAdapter);

        mEmptyContainer = rootView.findViewById(R.id.empty_container);
        TextView emptyTextView = (TextView) rootView.findViewById(R.id.empty_text);
        emptyTextView.setTypeface(mThemeInfo.getBodyFontTypeface());
        emptyTextView.setTextColor(ALCUtils.getColorInt(mThemeInfo.getBodyFontColor()));

        mTopHeaderView = rootView.findViewById(R.id.top_header);
        mTopHeaderView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor()));
        final int OTHERS_TEXT_COLOR = ALCUtils.getColorInt(mThemeInfo.getMenuCategoryFontColor());
        mNoOfItemsText = (TextView) rootView.findViewById(R.id.left_text);
        mNoOfItemsText.setTypeface(mThemeInfo.getMenuCategoryFontTypeface());
        mNoOfItemsText.setTextColor(OTHERS_TEXT_COLOR);

        mTotalText = (TextView) rootView.findViewById(R.id.right_text);
        mTotalText.setTypeface(Typeface.SANS_SERIF);
        mTotalText.setTextColor(OTHERS_TEXT_COLOR);
        mTotalText.setVisibility(View.VISIBLE);


        // START OVER btn
        mBtnStartOver = (MCIconButton) rootView.findViewById(R.id.btn_left);
        mBtnStartOver.setText(getString(R.string.btn_start_over));
        // The same helper sizes all footer buttons. Start over and order now are 38 units high,
        // and order history is 40.
        setFooterButton(38, R.drawable.btn_start_over, mBtnStartOver);

        mBtnStartOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on an empty cart. Otherwise the button is disabled before the
                // dialog opens, so repeated taps cannot stack dialogs. The dialog's dismiss
                // listener in showDialog enables it again.
                if (mShoppingCartAdapter.getCount() > 0) {
                    mBtnStartOver.setEnabled(false);
                    showAlertMessage(getString(R.string.btn_start_over), getString(R.string.alert_star_over), AlertType.START_OVER, 0);
                }
            }
        });

        // CHECK OUT btn
        mBtnCheckOut = (MCIconButton) rootView.findViewById(R.id.btn_right);
        mBtnCheckOut.setText(getString(R.string.btn_order_now));
        setFooterButton(38, R.drawable.btn_ordernow, mBtnCheckOut);

        mBtnCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckOutClick();
            }
        });

        // ORDER HISTORY BTN
        mBtnOrderHistory = (MCIconButton) rootView.findViewById(R.id.btn_center);
        mBtnOrderHistory.setText(getString(R.string.btn_order_history));
        setFooterButton(40, R.drawable.btn_order_history, mBtnOrderHistory);

        mBtnOrderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderHistoryClick();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initMenuOrderInfo must run first, because the refresh reads mMenuOrderSettings and
        // mMenuOrderCache. onResume then runs the refresh again on first display.
        initMenuOrderInfo();
        updateShoppingCartInfoToViews();
    }

    private void updateShoppingCartInfoToViews() {
        // The adapter is cleared even when the bag is null. In that case the list is left empty
        // and the header, buttons and totals are left unchanged.
        mShoppingCartAdapter.clear();

        if (mShoppingBag != null) {
            // Header, start over and checkout appear only when the cart has items. The empty
            // message and the order history button appear only when it has none.
            final boolean cartHaveProducts = mShoppingBag.getItems().size() > 0;
            UIUtils.setVisible(mTopHeaderView, cartHaveProducts);
            UIUtils.setVisible(mBtnStartOver, cartHaveProducts);
            UIUtils.setVisible(mBtnCheckOut, cartHaveProducts);

            UIUtils.setVisible(mEmptyContainer, !cartHaveProducts);
            UIUtils.setVisible(mBtnOrderHistory, !cartHaveProducts);

            String noOfItemsString;
            double totalProductsPrice = 0;
            int cartCount = 0;
            for (ProductItem mProductItem : mShoppingBag.getItems()) {
                // Quantity and subtotal are strings. If a parse fails, the rest of that item's
                // sums are skipped, but the item is still added to the list. If the quantity
                // parses and the price does not, the count includes the item and the total does
                // not.
                try {
                    cartCount += Integer.valueOf(mProductItem.getQuantity());
                    totalProductsPrice += Double.parseDouble(mProductItem.getSubTotalPrice());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mShoppingCartAdapter.add(mProductItem);
            }

            // Example: items with quantity "2" and subtotal "5.50" and with quantity "1" and
            // subtotal "3.00" give a count of 3, which selects the plural label, and a total of
            // 8.5. The total is then formatted with the settings' decimal count.
            noOfItemsString = String.format(getString(cartCount == 1 ? R.string.lbl_cart_item : R.string.lbl_cart_items), cartCount);
            mNoOfItemsText.setText(noOfItemsString);
            final String totalProductsPriceString = ALCUtils.decimalFormattedString(mMenuOrderSettings.getCurrencyDecimal(), totalProductsPrice);
            // The bag gets the same formatted string as its total and as its subtotal, and the raw
            // double as its price total. Checkout reads the bag, so these must be set before it is
            // passed on.
            mShoppingBag.setTotalPrice(totalProductsPriceString);

            // Calculate and set Subtotal
            mShoppingBag.setPriceTotal(totalProductsPrice);
            mShoppingBag.setSubTotalPrice(totalProductsPriceString);

            mTotalText.setText(String.format("Total : %s%s", mMenuOrderSettings.getCurrencySymbol(), totalProductsPriceString));

            // Every refresh saves the bag. The recomputed totals are therefore persisted even when
            // no item changed.
            mMenuOrderCache.saveShoppingBagToCache(mShoppingBag);
        }
    }

    private void initMenuOrderInfo() {
        // The cache is opened for the theme's RID, with 0 as the second argument. A missing bag or
        // missing settings in the cache would fail on the next line.
        mMenuOrderCache = new MenuOrderCache(getContext(), mThemeInfo.getRID(), 0);
        mShoppingBag = mMenuOrderCache.getShoppingBagFromCache();
        mMenuOrderSettings = mMenuOrderCache.getMenuOrderSettingsFromCache();
        mShoppingBag.setCurrencyCode(mMenuOrderSettings.getCurrencyCode());
    }

    private void setToolbar(View rootLayout) {
        mToolbar = (ALCToolbar) rootLayout.findViewById(R.id.toolbar_base);
        mToolbar.setNavigationIcon(R.drawable.ic_done_new);
        final Drawable leftIcon = mToolbar.getNavigationIcon();
        if (leftIcon != null) {
            // mutate() gives this icon its own drawable state. Without it, the header-color tint
            // could also change other places that use the same icon resource.
            leftIcon.mutate().setColorFilter(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()), PorterDuff.Mode.SRC_IN);
            mToolbar.setNavigationIcon(leftIcon);
        }

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppClient.popTopFragment();
            }
        });
        mToolbar.setTitle(getString(R.string.title_shopping_cart));
    }

    private void setFooterButton(int height, int imageDrawableRes, MCIconButton button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        // A zero width only produces a visible button when the layout gives it a weight. Only the
        // height is derived from the passed value.
        params.width = ALCUtils.valueToDp(0);
        params.height = ALCUtils.valueToDp(height);
        button.setLayoutParams(params);
        button.setImageResource(imageDrawableRes);
    }

    private void onOrderHistoryClick() {
        // Get Order History tab position
        int orderHistoryTabPosition = MainFragment.getTabPosition(mThemeInfo, "Order History");

        String handlingClassName = MainFragment.class.getSimpleName();
        // The back stack is popped down to MainFragment first. Only then is the broadcast sent,
        // carrying the tab index and that fragment's class name.
        AppClient.popBackStackToFragment(handlingClassName);
        // Switch to Order History tab
        Intent bIntent = new Intent("load_tab_item");
        bIntent.putExtra("key_tab_position", orderHistoryTabPosition);
        bIntent.putExtra("handling_class_name", handlingClassName);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(bIntent);
    }

    private void onCheckOutClick() {
        if (mShoppingCartAdapter.getCount() > 0) {
            GAUtils.trackEvent(getString(R.string.title_shopping_cart), getString(R.string.btn_order_now));
            // The button is disabled while the next screen is pushed and enabled again at the end
            // of this same call.
            mBtnCheckOut.setEnabled(false);

            // Delivery type, pickup info, branch and any shipping fee left from an earlier
            // checkout attempt are cleared, so the checkout flow starts from a blank choice.
            mShoppingBag.setDeliveryType(null);
            mShoppingBag.setPickupInfo(null);
            mShoppingBag.setSelectedBranch(null);
            if (mShoppingBag.getShippingInfo() == null) {
                mShoppingBag.setShippingInfo(null);
            } else {
                mShoppingBag.getShippingInfo().setShippingFee(null);
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("menu_order_setting", mMenuOrderSettings);
            bundle.putParcelable("shopping_cart", mShoppingBag);
            bundle.putParcelable("key_theme_info", mThemeInfo);

            // Routing: a non-empty instruction message leads to the payment instruction screen.
            // Otherwise, a non-empty delivery type list leads to the delivery screen. Otherwise
            // the flow goes straight to payment.
            if (TextUtils.isEmpty(mMenuOrderSettings.getInstructionMessage())) {
                if (mMenuOrderSettings.getDeliveryTypeList().size() > 0) {
                    DeliveryFragment deliveryFragment = new DeliveryFragment();
                    AppClient.pushAddFragment(deliveryFragment, bundle, true);
                } else {
                    AppClient.pushAddFragment(new OrderPaymentFragment(), bundle, true);
                }
            } else {
                PaymentInstructionFragment paymentInstructionFragment = new PaymentInstructionFragment();
                AppClient.pushAddFragment(paymentInstructionFragment, bundle, true);
            }
            mBtnCheckOut.setEnabled(true);
        }
    }

    // Method to creating new object of ProductOption since productOptionItem is referred the value
    // Here we create new object to avoid chaging
    private ProductItem getProductItem(ProductItem product) {
        // Only the ID, name, quantity, selected price, subtotal and the selected addons with their
        // option names and prices are copied. Any other fields of the product stay at the defaults
        // of a new ProductItem.
        ProductItem productItem = new ProductItem();
        productItem.setProductId(product.getProductId());
        productItem.setProductName(product.getProductName());
        productItem.setQuantity(product.getQuantity());
        productItem.setSelectedPrice(product.getSelectedPrice());
        productItem.setSubTotalPrice(product.getSubTotalPrice());

        for (Addon addon : product.getSelectedAddons()) {
            Addon newAddon = new Addon();
            newAddon.setCaption(addon.getCaption());

            for (Options opt : addon.getSelectedFacet()) {
                Options newOpt = new Options();
                newOpt.setName(opt.getName());
                newOpt.setPrice(opt.getPrice());
                newAddon.addSelectedFacet(newOpt);
            }

            productItem.addSelectedAddon(newAddon);
        }

        return productItem;
    }

    private void notifyShoppingCartBadgeReceivers() {
        // The intent has no extras. Receivers only learn that the cart changed and must read the
        // new count themselves.
        Intent bIntent = new Intent("shopping_cart_badge");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(bIntent);
    }

    /**
     * Rows are built by the fragment's inner code, so the adapter can reach the theme, the
     * settings and the dialog helpers of the enclosing fragment.
     */
    public class ShoppingCartAdapter extends ArrayAdapter<ProductItem> {

        public ShoppingCartAdapter(Context context) {
            // The layout ID 0 is never used for inflation, because getView inflates its own row
            // layout.
            super(context, 0);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            ViewHolder holder;
            // Fonts and colors are applied only when a row is first inflated. Recycled rows keep
            // their styled views and get them back through the holder stored in the tag.
            if (convertView == null) {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.shopping_cart_list_item, null);
                holder = new ViewHolder();
                final int BODY_FONT_COLOR = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());

                holder.productName = (TextView) itemView.findViewById(R.id.product_name);
                holder.productName.setTypeface(mThemeInfo.getBodyFontTypeface());
                holder.productName.setTextColor(BODY_FONT_COLOR);

                holder.quantity = (TextView) itemView.findViewById(R.id.quantity);
                holder.quantity.setTypeface(mThemeInfo.getBodyFontTypeface());
                holder.quantity.setTextColor(BODY_FONT_COLOR);

                holder.price = (TextView) itemView.findViewById(R.id.price);
                holder.price.setTypeface(Typeface.SANS_SERIF);
                holder.price.setTextColor(BODY_FONT_COLOR);

                holder.selectedOptions = (TextView) itemView.findViewById(R.id.selected_options);
                holder.selectedOptions.setTypeface(mThemeInfo.getBodyFontTypeface());
                holder.selectedOptions.setTextColor(BODY_FONT_COLOR);

                holder.btnEdit = (MCIconButton) itemView.findViewById(R.id.btn_edit);
                holder.btnEdit.clearIconTintColor();

                holder.btnDelete = (MCIconButton) itemView.findViewById(R.id.btn_delete);
                holder.btnDelete.clearIconTintColor();

                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }

            // Text and click listeners are set again on every call, because a recycled row can now
            // show a different position.
            final ProductItem productItem = getItem(position);

            holder.productName.setText(productItem.getProductName());
            holder.quantity.setText(String.format("QTY : %s", productItem.getQuantity()));
            holder.price.setText(String.format("%s%s", mMenuOrderSettings.getCurrencySymbol(), productItem.getSubTotalPrice()));
            holder.selectedOptions.setText(getSelectedAddons(productItem.getSelectedAddons()));

            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCartProductEditClick(productItem, position);
                }
            });

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is passed here. showAlertMessage looks up the item at that
                    // position when the dialog is built.
                    showAlertMessage(getString(R.string.lbl_remove), getString(R.string.alert_remove_product), AlertType.REMOVE_PRODUCT, position);
                }
            });

            return itemView;
        }

        /**
         * Each selected option of each addon becomes one "- name" line, and the lines are joined
         * with newlines. For example, options Cheese and Bacon give "- Cheese\n- Bacon". Addon
         * captions are not shown, and the result is an empty string when nothing is selected.
         */
        private String getSelectedAddons(List<Addon> addonList) {
            String addonString = "";
            for (Addon addon : addonList) {
                for (Options option : addon.getSelectedFacet()) {
                    if (addonString.length() == 0) {
                        addonString = String.format("- %s", option.getName());
                    } else {
                        addonString = String.format("%s\n- %s", addonString, option.getName());
                    }
                }
            }
            return addonString;
        }

        private void onCartProductEditClick(ProductItem productItem, int position) {
            // Editing is offered only when there is a connection. Otherwise a combined no-network
            // and edit message is shown, and no screen is opened.
            if (ALCUtils.checkConnection(getActivity())) {
                Bundle bundle = new Bundle();
                // A copy is sent, so changes made on the options screen do not reach the cart's
                // item until the edit broadcast replaces it at the given position.
                bundle.putParcelable("product_item", getProductItem(productItem));
                bundle.putInt("product_item_position", position);
                bundle.putSerializable("product_option_type", ProductOptionsFragment.Type.EDIT);
                bundle.putParcelable("key_theme_info", mThemeInfo);
                ProductOptionsFragment editProductOptionsFragment = new ProductOptionsFragment();
                AppClient.pushAddFragment(editProductOptionsFragment, bundle, true);
            } else {
                UIUtils.simpleMessageAlert(getActivity(), String.format("%s\n%s", getString(R.string.no_network), getString(R.string.alert_edit_product)));
            }
        }
    }

    /**
     * Caches the row's child views, so findViewById runs only once for each inflated row.
     */
    public static class ViewHolder {
        public TextView productName;
        public TextView quantity;
        public TextView price;
        public TextView selectedOptions;
        public MCIconButton btnEdit;
        public MCIconButton btnDelete;
    }

    private BroadcastReceiver mProductOptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ProductItem productItem = intent.getParcelableExtra("product_item");
            // The replacement happens only when the broadcast carries a product. The settings are
            // also taken from the intent. If the position extra is missing, it defaults to 0,
            // which replaces the first item. The refresh below runs in every case.
            if (productItem != null) {
                mMenuOrderSettings = intent.getParcelableExtra("menu_order_setting");
                final int productPosition = intent.getIntExtra("product_item_position", 0);
                // Removing and then inserting at the same index keeps the edited product in its
                // place in the list.
                mShoppingBag.getItems().remove(productPosition);
                mShoppingBag.getItems().add(productPosition, productItem);
                mShoppingBag.setCurrencyCode(mMenuOrderSettings.getCurrencyCode());
                mMenuOrderCache.saveShoppingBagToCache(mShoppingBag);
            }
            updateShoppingCartInfoToViews();
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mProductOptionReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the bag in case another screen changed the cache. mMenuOrderCache is already
        // set, because onActivityCreated runs before onResume. The views are redrawn so the
        // adapter rows mirror the reloaded bag.
        mShoppingBag = mMenuOrderCache.getShoppingBagFromCache();
        updateShoppingCartInfoToViews();
    }

    private FragmentManager.OnBackStackChangedListener getBackStackChangedListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                // On any back stack change, this takes the fragment at index backStackCount - 1 in
                // the manager's fragment list and calls its onResume directly. Nothing happens
                // when the back stack is empty.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                if (fm != null) {
                    int backStackCount = fm.getBackStackEntryCount();
                    if (backStackCount > 0) {
                        Fragment fragment = fm.getFragments().get(backStackCount - 1);
                        fragment.onResume();
                    }
                }
            }
        };
        return result;
    }

    private void showAlertMessage(String title, String mssg, final AlertType alertType, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The item is captured when the dialog is built. The confirm step can then check that the
        // row still holds this same object.
        final ProductItem removeItem = alertType == AlertType.REMOVE_PRODUCT ? mShoppingCartAdapter.getItem(position) : null;
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        builder.setMessage(mssg);
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        switch (alertType) {
                            case START_OVER:
                                // Clearing happens through the cache. The badge is then told to
                                // update, and the cart screen is closed.
                                mMenuOrderCache.clearAndUpdateShoppingBag(mShoppingBag);
                                notifyShoppingCartBadgeReceivers();
                                AppClient.popTopFragment();
                                break;
                            case REMOVE_PRODUCT:
                                // The item is removed only if the position is still in range and
                                // still holds the captured object, compared by identity. If the
                                // bag was reloaded or changed while the dialog was open, nothing
                                // is removed, but the bag is still saved and the views are
                                // refreshed.
                                if (position < mShoppingBag.getItems().size() && mShoppingBag.getItems().get(position) == removeItem) {
                                    mShoppingBag.getItems().remove(position);
                                }
                                mMenuOrderCache.saveShoppingBagToCache(mShoppingBag);
                                notifyShoppingCartBadgeReceivers();
                                updateShoppingCartInfoToViews();
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        showDialog(builder);
    }

    private void showDialog(final AlertDialog.Builder builder) {
        Handler handler = new Handler();
        // The dialog is created and shown in a runnable posted to this thread's looper, so it
        // appears after the current click has finished.
        handler.post(new Runnable() {

            @Override
            public void run() {
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The start over button is enabled again on every dismissal, by yes, no or
                        // cancel, whichever alert type opened the dialog.
                        mBtnStartOver.setEnabled(true);
                    }
                });
            }

        });
    }

}
