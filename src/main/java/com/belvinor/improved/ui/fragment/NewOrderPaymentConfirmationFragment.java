/*
 * Shows a single placed order: a QR image, order number, date, item count, total, payment method,
 * and either branch and pickup time or shipping address and delivery time. newInstance packs every
 * input into the arguments bundle, onCreate reads the entry type, and onViewCreated calls
 * initViews, which inflates the layout and applies the theme's body font and colour to the labels.
 * initViews then either fills the views at once from an order passed in the arguments, or asks the
 * menu service for the order by number and fills them when the callback succeeds. The
 * order-history button and back navigation both store the current shopping bag through
 * MenuOrderCache before leaving this screen.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.ShoppingBag;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import belrinix.utils.MCLog;

public class NewOrderPaymentConfirmationFragment extends NewBaseMenuOrderFragment {

    /**
     * Serves as the log tag and as a prefix for the argument keys below, so they stay distinct
     * from plain keys such as "rid" that newInstance writes into the same bundle.
     */
    private static final String LOGID = NewOrderPaymentConfirmationFragment.class.getSimpleName();

    private static final String ARGUMENT_ORDER_COMPLETE = LOGID + "ARGUMENT_ORDER_COMPLETE";
    private static final String ARGUMENT_ENTRY_TYPE = LOGID + "ARGUMENT_ENTRY_TYPE";
    private static final String ARGUMENT_ORDER_NUMBER = LOGID + "ARGUMENT_ORDER_NUMBER";

    /**
     * Set from the arguments on the PAYMENT_CONFORMATION path or from the server response on the
     * ORDER_DETAIL path; updateOrderDetailViews dereferences it, so it must be set before that
     * call.
     */
    private OrderComplete mOrderComplete;
    /**
     * Read in onCreate and switched on in initViews, so onCreate must run first; a null value here
     * makes that switch throw a NullPointerException.
     */
    private EntryType mEntryType;

    private ImageView mBarcodeImage;
    private View mAddressView;
    private View mBranchView;
    private View mPickupDateView;

    private TextView mOrderId;
    private TextView mOrderIdValue;
    private TextView mOrderDate;
    private TextView mOrderDateValue;
    private TextView mItems;
    private TextView mItemsValue;
    private TextView mTotal;
    private TextView mTotalValue;
    private TextView mPayment;
    private TextView mPaymentValue;
    private TextView mBranch;
    private TextView mBranchName;
    private TextView mBranchAddress;
    private TextView mAddress;
    private TextView mAddressValue;
    private TextView mPickupDate;
    private TextView mPickupDateValue;
    private TextView mComments;
    private TextView mCommentsValue;

    /**
     * The order object is read only on the PAYMENT_CONFORMATION path and the order number only on
     * the ORDER_DETAIL path, so a caller may pass null for whichever one its entry type does not
     * use.
     */
    public static NewOrderPaymentConfirmationFragment newInstance(String rid, ThemeInfo themeInfo,
                                                                  Tab tab, boolean isTabletSize,
                                                                  EntryType entryType, OrderComplete orderComplete,
                                                                  ShoppingBag shoppingBag, String orderNo) {
        NewOrderPaymentConfirmationFragment fragment = new NewOrderPaymentConfirmationFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTabletSize);
        args.putSerializable(ARGUMENT_ENTRY_TYPE, entryType);
        args.putParcelable(ARGUMENT_SHOPPING_BAG, shoppingBag);
        args.putString(ARGUMENT_ORDER_NUMBER, orderNo);
        args.putParcelable(ARGUMENT_ORDER_COMPLETE, orderComplete);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here rather than in initViews so the entry type is already known when onViewCreated
        // later builds the views.
        mEntryType = (EntryType) getArguments().getSerializable(ARGUMENT_ENTRY_TYPE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds and fills the views here; the theme is applied afterwards in onActivityCreated,
        // which the fragment lifecycle calls after onViewCreated.
        initViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyTheme(getThemeInfo());
    }

    public void initViews() {
        setHeaderText(getString(R.string.lbl_order_placed));
        // Inflated with a null parent, so the layout root's own layout parameters are not applied
        // by the inflater; the view is attached by addViewToMainContainer instead.
        View v = getActivity().getLayoutInflater().inflate(
                R.layout.payment_confirmation_view, null);
        addViewToMainContainer(v);

        setFooterCenterButton(197, 40, R.drawable.btn_order_history,
                getString(R.string.btn_order_history));
        // Leaving for order history goes through onOrderHistoryClick, which also stores the
        // shopping bag first.
        getFooterCenterButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOrderHistoryClick();
            }
        });

        // The theme colour is resolved once and reused for every label below.
        int textColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());

        mBarcodeImage = (ImageView) v.findViewById(R.id.barcode_image);

        mOrderId = (TextView) v.findViewById(R.id.orderid);
        mOrderId.setTypeface(getThemeInfo().getBodyFontTypeface());
        mOrderId.setTextColor(textColor);

        mOrderIdValue = (TextView) v.findViewById(R.id.orderid_value);
        mOrderIdValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mOrderIdValue.setTextColor(textColor);

        mOrderDate = (TextView) v.findViewById(R.id.order_date);
        mOrderDate.setTypeface(getThemeInfo().getBodyFontTypeface());
        mOrderDate.setTextColor(textColor);

        mOrderDateValue = (TextView) v.findViewById(R.id.order_date_value);
        mOrderDateValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mOrderDateValue.setTextColor(textColor);

        mItems = (TextView) v.findViewById(R.id.items);
        mItems.setTypeface(getThemeInfo().getBodyFontTypeface());
        mItems.setTextColor(textColor);

        mItemsValue = (TextView) v.findViewById(R.id.items_value);
        mItemsValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mItemsValue.setTextColor(textColor);

        mTotal = (TextView) v.findViewById(R.id.total);
        mTotal.setTypeface(getThemeInfo().getBodyFontTypeface());
        mTotal.setTextColor(textColor);

        mTotalValue = (TextView) v.findViewById(R.id.total_value);
        mTotalValue.setTextColor(textColor);

        mPayment = (TextView) v.findViewById(R.id.payment);
        mPayment.setTypeface(getThemeInfo().getBodyFontTypeface());
        mPayment.setTextColor(textColor);

        mPaymentValue = (TextView) v.findViewById(R.id.payment_value);
        mPaymentValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mPaymentValue.setTextColor(textColor);

        mBranch = (TextView) v.findViewById(R.id.branch);
        mBranch.setTypeface(getThemeInfo().getBodyFontTypeface());
        mBranch.setTextColor(textColor);

        mBranchName = (TextView) v.findViewById(R.id.branch_name);
        mBranchName.setTypeface(getThemeInfo().getBodyFontTypeface());
        mBranchName.setTextColor(textColor);

        mBranchAddress = (TextView) v.findViewById(R.id.branch_address);
        mBranchAddress.setTypeface(getThemeInfo().getBodyFontTypeface());
        mBranchAddress.setTextColor(textColor);

        mAddress = (TextView) v.findViewById(R.id.address);
        mAddress.setTypeface(getThemeInfo().getBodyFontTypeface());
        mAddress.setTextColor(textColor);

        mAddressValue = (TextView) v.findViewById(R.id.address_value);
        mAddressValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mAddressValue.setTextColor(textColor);

        mPickupDate = (TextView) v.findViewById(R.id.pickup_date);
        mPickupDate.setTypeface(getThemeInfo().getBodyFontTypeface());
        mPickupDate.setTextColor(textColor);

        mPickupDateValue = (TextView) v.findViewById(R.id.pickup_date_value);
        mPickupDateValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mPickupDateValue.setTextColor(textColor);

        mComments = (TextView) v.findViewById(R.id.comments);
        mComments.setTypeface(getThemeInfo().getBodyFontTypeface());
        mComments.setTextColor(textColor);

        mCommentsValue = (TextView) v.findViewById(R.id.comments_value);
        mCommentsValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mCommentsValue.setTextColor(textColor);

        // These row containers are shown or hidden by updateOrderDetailViews according to the
        // delivery type.
        mAddressView = v.findViewById(R.id.address_layout);
        mBranchView = v.findViewById(R.id.branch_layout);
        mPickupDateView = v.findViewById(R.id.pickup_date_layout);

        // PAYMENT_CONFORMATION fills the views synchronously; ORDER_DETAIL leaves the layout's
        // default text in place until the request's callback fills them.
        switch (mEntryType) {
            case PAYMENT_CONFORMATION:
                mOrderComplete = getArguments().getParcelable(ARGUMENT_ORDER_COMPLETE);
                updateOrderDetailViews();
                break;
            case ORDER_DETAIL:
                String orderNo = getArguments().getString(ARGUMENT_ORDER_NUMBER);
                performOrderDetailRequest(orderNo);
                break;
            default:
                break;
        }

    }

    /**
     * Labels from the response's language block replace the layout's strings only when non-empty,
     * while value fields are always overwritten, including with null.
     */
    private void updateOrderDetailViews() {
        // For an order number "A123" the tag becomes "rss_A123".
        String barcodeTag = String.format("rss_%s", mOrderComplete.getOrderInfo().getOrderNumber());
        mBarcodeImage.setTag(barcodeTag);
        // Picasso shows the theme's placeholder until the QR image finishes loading, then puts it
        // into the same view.
        Picasso.with(getContext()).load(mOrderComplete.getOrderInfo().getQRCode())
                .placeholder(getThemeInfo().getPlaceHolderImage())
                .into(mBarcodeImage);

        if (!TextUtils.isEmpty(mOrderComplete.getLanguage().getLabelOrderNo())) {
            mOrderId.setText(mOrderComplete.getLanguage().getLabelOrderNo());
        }
        mOrderIdValue.setText(mOrderComplete.getOrderInfo().getOrderNumber());
        // The timestamp is treated as seconds; the long literal makes the multiplication run in
        // long arithmetic, so 1,500,000,000 seconds becomes 1,500,000,000,000 milliseconds instead
        // of overflowing an int. The pattern gives day, short month name, four-digit year and
        // 12-hour time with an AM/PM marker.
        mOrderDateValue.setText(DateUtils.getFormatedSystemTime("dd MMM yyyy, hh:mmaa",
                mOrderComplete.getOrderInfo().getOrderDatetime() * 1000L));
        if (!TextUtils.isEmpty(mOrderComplete.getLanguage().getLabelItems())) {
            mItems.setText(mOrderComplete.getLanguage().getLabelItems());
        }
        mItemsValue.setText(mOrderComplete.getOrderInfo().getItemCount());

        if (!TextUtils.isEmpty(mOrderComplete.getLanguage().getLabelTotal())) {
            mTotal.setText(mOrderComplete.getLanguage().getLabelTotal());
        }
        // Currency code and price are joined by one space, so "USD" and "12.50" display as "USD
        // 12.50".
        mTotalValue.setText(String.format("%s %s"
                , mOrderComplete.getOrderInfo().getCurrencyCode(), mOrderComplete.getOrderInfo().getTotalPrice()));

        if (!TextUtils.isEmpty(mOrderComplete.getLanguage().getLabelPayment())) {
            mPayment.setText(mOrderComplete.getLanguage().getLabelPayment());
        }
        mPaymentValue.setText(mOrderComplete.getOrderInfo().getPaymentMethod());

        if (!TextUtils.isEmpty(mOrderComplete.getLanguage().getLabelBranch())) {
            mBranch.setText(mOrderComplete.getLanguage().getLabelBranch());
        }
        mBranchName.setText(mOrderComplete.getOrderInfo().getBranchName());

        mBranchAddress.setText(mOrderComplete.getOrderInfo().getBranchAddress());

        if (!TextUtils.isEmpty(mOrderComplete.getLanguage().getLabelAddress())) {
            mAddress.setText(mOrderComplete.getLanguage().getLabelAddress());
        }

        mCommentsValue.setText(mOrderComplete.getOrderInfo().getComment());

        // All three optional rows are hidden first so that only the rows matching the delivery
        // type become visible; a null delivery type, or one that is neither value below, leaves
        // all three hidden.
        mBranchView.setVisibility(View.GONE);
        mAddressView.setVisibility(View.GONE);
        mPickupDateView.setVisibility(View.GONE);

        if (mOrderComplete.getOrderInfo().getDeliveryType() != null) {
            // The pickup time is filled before branching because both delivery types show this
            // row, Shipping under a different label.
            mPickupDateValue.setText(DateUtils.getFormatedSystemTime("dd MMM yyyy, hh:mmaa",
                    mOrderComplete.getOrderInfo().getPickupDateTime() * 1000L));
            // The comparison ignores case, so "pick up" matches but "Pickup" does not.
            if (mOrderComplete.getOrderInfo().getDeliveryType().equalsIgnoreCase("Pick Up")) {
                mBranchView.setVisibility(View.VISIBLE);
                mPickupDateView.setVisibility(View.VISIBLE);
                mBranchName.setText(mOrderComplete.getOrderInfo().getBranchName());
                mBranchAddress.setText(mOrderComplete.getOrderInfo().getBranchAddress());
            } else if (mOrderComplete.getOrderInfo().getDeliveryType().equalsIgnoreCase("Shipping")) {
                mPickupDate.setText(getString(R.string.lbl_preferred_delivery_time));
                mPickupDateView.setVisibility(View.VISIBLE);
                mAddressView.setVisibility(View.VISIBLE);
                mAddressValue.setText(mOrderComplete.getOrderInfo().getShippingAddress());
            }
        }
    }

    private void performOrderDetailRequest(String orderNo) {
        // The result arrives asynchronously through the callback; nothing in this method waits for
        // it.
        mMenuService.getMyOrderDetailRequest(mRID, orderNo, new Callback<OrderComplete>() {

            @Override
            public void onSuccess(OrderComplete result) {
                // Guards against a response that arrives after the fragment has been detached,
                // when getActivity and the views can no longer be used.
                if (isAdded()) {
                    // The response is serialized with Gson and read back with Jackson into a fresh
                    // OrderComplete, with unknown properties ignored; the same JSON is written to
                    // the debug log.
                    String json = new Gson().toJson(result);
                    MCLog.d(LOGID, "---Order History:---\n" + json + "\n---End---");
                    showLoadingView(false);
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    // A Jackson failure is only printed, which leaves the views unchanged while
                    // the loading view is already hidden.
                    try {
                        OrderComplete orderComplete = mapper.readValue(json, OrderComplete.class);
                        // When the server reports no success, its maintenance message is shown as
                        // a toast and the views are not filled.
                        if (orderComplete.isSuccess()) {
                            mOrderComplete = orderComplete;
                            updateOrderDetailViews();
                        } else {
                            UIUtils.showMessageToast(getActivity(), orderComplete.getServerMaintenance().getMessage());
                        }
                    } catch (JsonGenerationException e) {
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(PuttiException exception) {
                // Same detachment guard as onSuccess: the loading view is hidden and the error
                // toast shown only while the fragment is still attached.
                if (isAdded()) {
                    showLoadingView(false);
                    PuttiExceptionHandler.showErrorToast(getContext(), exception, 0);
                }
            }
        });
    }

    /**
     * Stores the bag in the cache keyed by restaurant id and tab index, then replaces the bottom
     * container with the order history host for the theme's "Order History" tab.
     */
    private void onOrderHistoryClick() {
        new MenuOrderCache(getContext(), mRID, getTab().getIndex()).clearAndUpdateShoppingBag(mShoppingBag);
        moveToBottomFragmentContainer();
        replaceBottomFragment(NewOrderHistoryHostFragment.newInstance(
                mRID, getThemeInfo(), getThemeInfo().getTabForType("Order History"), isTabletSize()));
    }

    /**
     * Returns true to mark the back press as consumed, after doing the same cache step as
     * navigation back.
     */
    @Override
    public boolean onBackPressed() {
        MCLog.d(LOGID, "onBackPressed()");
        onNavigationBackClick();
        return true;
    }

    @Override
    public void onNavigationBackClick() {
        // The same cache write as onOrderHistoryClick, but no new fragment is pushed; only the
        // bottom container is brought forward.
        new MenuOrderCache(getContext(), mRID, getTab().getIndex()).clearAndUpdateShoppingBag(mShoppingBag);
        moveToBottomFragmentContainer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen records another page view.
        GAUtils.trackPageView(getString(R.string.ga_payment_confirmation));
    }

    /**
     * Chooses where the order data comes from: passed in directly after payment, or fetched by
     * order number for an existing order.
     */
    public enum EntryType {
        PAYMENT_CONFORMATION, ORDER_DETAIL
    }

}
