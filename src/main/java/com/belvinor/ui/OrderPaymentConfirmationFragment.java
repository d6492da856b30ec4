/*
 * Shows the receipt for a placed order: a QR image, order number and date, item count, total,
 * payment method, comments, and branch or address rows chosen by delivery type. The "entry_type"
 * argument read in onCreate picks the data source. PAYMENT_CONFORMATION takes a ready
 * OrderComplete from the "order_complete" argument. ORDER_DETAIL fetches one by the "order_no"
 * argument through mMenuRequests and fills the views only when that callback succeeds. In both
 * cases updateOrderDetailViews reads mOrderComplete, so initViews must bind every view first. The
 * order-history button and both back paths rewrite the cached shopping bag from mShoppingBag, pop
 * the back stack to an earlier fragment and send a local broadcast.
 */
package com.belvinor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.service.PuttiService;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.UIUtils;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.belrinix.membership.OnBackPressedListener;

import java.io.IOException;

import belrinix.utils.MCLog;

/**
 * Order Payment Confirmation
 *
 */
public class OrderPaymentConfirmationFragment extends BaseMenuOrderFragment
        implements OnBackPressedListener {
    /**
     * Chooses where the displayed order comes from; onCreate reads it from the "entry_type"
     * argument and initViews switches on it.
     */
    public enum EntryType {
        PAYMENT_CONFORMATION, ORDER_DETAIL
    }

    /**
     * Tag for the MCLog.d calls in the request callback and the back handlers.
     */
    private final static String LOGID = OrderPaymentConfirmationFragment.class
            .getSimpleName();

    /**
     * Set once in onCreate and used only by the switch at the end of initViews, so it must be in
     * the arguments bundle when the fragment is created.
     */
    private EntryType mEntryType;

    public OrderPaymentConfirmationFragment() {
        // Required empty public constructor
    }

    // Views

    private ImageView mBarcodeImage;

    /**
     * Each label view is paired with a value view; updateOrderDetailViews replaces a label's
     * layout text only when the response carries a non-empty language string for it.
     */
    private TextView mOrderId, mOrderIdValue, mOrderDate, mOrderDateValue,
            mItems, mItemsValue, mTotal, mTotalValue, mPayment, mPaymentValue,
            mBranch, mBranchName, mBranchAddress, mAddress, mAddressValue,
            mPickupDate, mPickupDateValue, mComments, mCommentsValue;

    /**
     * Row containers for branch, delivery address and pickup time; updateOrderDetailViews hides
     * all three first, then shows some according to the delivery type.
     */
    private View mBranchView, mAddressView, mPickupDateView;

    // Object

    private OrderComplete mOrderComplete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle here, and the fragment must be created with one that
        // holds an EntryType.
        mEntryType = (EntryType) getArguments().getSerializable("entry_type");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    public void initViews() {
        setHeaderText(getString(R.string.lbl_order_placed));

        // Inflated with no parent, so the layout is not attached here; addViewToMainContainer adds
        // it to the base fragment's container.
        View v = getActivity().getLayoutInflater()
                .inflate(R.layout.payment_confirmation_view, null);
        addViewToMainContainer(v);

        // The footer button leaves this screen for the order history tab through
        // onOrderHistoryClick.
        setFooterCenterButton(197, 40, R.drawable.btn_order_history,
                getString(R.string.btn_order_history));
        getFooterCenterButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOrderHistoryClick();
            }
        });

        // The theme's body color is converted once and applied to every text view below.
        final int bodyFontColor = ALCUtils.getColorInt(mThemeInfo
                .getBodyFontColor());

        // Init views

        mBarcodeImage = (ImageView) v.findViewById(R.id.barcode_image);
        mOrderId = (TextView) v.findViewById(R.id.orderid);
        mOrderId.setTypeface(mThemeInfo.getBodyFontTypeface());
        mOrderId.setTextColor(bodyFontColor);

        mOrderIdValue = (TextView) v.findViewById(R.id.orderid_value);
        mOrderIdValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mOrderIdValue.setTextColor(bodyFontColor);

        mOrderDate = (TextView) v.findViewById(R.id.order_date);
        mOrderDate.setTypeface(mThemeInfo.getBodyFontTypeface());
        mOrderDate.setTextColor(bodyFontColor);

        mOrderDateValue = (TextView) v.findViewById(R.id.order_date_value);
        mOrderDateValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mOrderDateValue.setTextColor(bodyFontColor);

        mItems = (TextView) v.findViewById(R.id.items);
        mItems.setTypeface(mThemeInfo.getBodyFontTypeface());
        mItems.setTextColor(bodyFontColor);

        mItemsValue = (TextView) v.findViewById(R.id.items_value);
        mItemsValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mItemsValue.setTextColor(bodyFontColor);

        mTotal = (TextView) v.findViewById(R.id.total);
        mTotal.setTypeface(mThemeInfo.getBodyFontTypeface());
        mTotal.setTextColor(bodyFontColor);

        // Unlike its neighbours, the total value only takes the theme color and keeps the typeface
        // from the layout.
        mTotalValue = (TextView) v.findViewById(R.id.total_value);
        mTotalValue.setTextColor(bodyFontColor);

        mPayment = (TextView) v.findViewById(R.id.payment);
        mPayment.setTypeface(mThemeInfo.getBodyFontTypeface());
        mPayment.setTextColor(bodyFontColor);

        mPaymentValue = (TextView) v.findViewById(R.id.payment_value);
        mPaymentValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mPaymentValue.setTextColor(bodyFontColor);

        mBranch = (TextView) v.findViewById(R.id.branch);
        mBranch.setTypeface(mThemeInfo.getBodyFontTypeface());
        mBranch.setTextColor(bodyFontColor);

        mBranchName = (TextView) v.findViewById(R.id.branch_name);
        mBranchName.setTypeface(mThemeInfo.getBodyFontTypeface());
        mBranchName.setTextColor(bodyFontColor);

        mBranchAddress = (TextView) v.findViewById(R.id.branch_address);
        mBranchAddress.setTypeface(mThemeInfo.getBodyFontTypeface());
        mBranchAddress.setTextColor(bodyFontColor);

        mAddress = (TextView) v.findViewById(R.id.address);
        mAddress.setTypeface(mThemeInfo.getBodyFontTypeface());
        mAddress.setTextColor(bodyFontColor);

        mAddressValue = (TextView) v.findViewById(R.id.address_value);
        mAddressValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mAddressValue.setTextColor(bodyFontColor);

        mPickupDate = (TextView) v.findViewById(R.id.pickup_date);
        mPickupDate.setTypeface(mThemeInfo.getBodyFontTypeface());
        mPickupDate.setTextColor(bodyFontColor);

        mPickupDateValue = (TextView) v.findViewById(R.id.pickup_date_value);
        mPickupDateValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mPickupDateValue.setTextColor(bodyFontColor);

        mComments = (TextView) v.findViewById(R.id.comments);
        mComments.setTypeface(mThemeInfo.getBodyFontTypeface());
        mComments.setTextColor(bodyFontColor);

        mCommentsValue = (TextView) v.findViewById(R.id.comments_value);
        mCommentsValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mCommentsValue.setTextColor(bodyFontColor);

        mAddressView = v.findViewById(R.id.address_layout);
        mBranchView = v.findViewById(R.id.branch_layout);
        mPickupDateView = v.findViewById(R.id.pickup_date_layout);

        // PAYMENT_CONFORMATION fills the views at once. ORDER_DETAIL fills them only after the
        // network callback succeeds, so until then the layout's default text is shown.
        switch (mEntryType) {
            case PAYMENT_CONFORMATION:
                mOrderComplete = getArguments()
                        .getParcelable("order_complete");
                updateOrderDetailViews();
                break;
            case ORDER_DETAIL:
                final String orderNumber = getArguments().getString("order_no");
                performOrderDetailRequest(orderNumber);
                break;
        }
    }

    private void updateOrderDetailViews() {
        // Name for the QR image, used both as the view tag and as an argument to DisplayImage; for
        // example, order number 1042 gives "rss_1042".
        final String imageName = String.format("rss_%s",
                mOrderComplete
                        .getOrderInfo()
                        .getOrderNumber()
        );
        mBarcodeImage.setTag(imageName);
        ImageLoader.getInstance().setDefualtStub(-1);
        ImageLoader.getInstance().DisplayImage(
                mOrderComplete
                        .getOrderInfo()
                        .getQRCode(),
                mBarcodeImage,
                imageName,
                new SimpleImageLoadingListener());
        // A server label replaces the layout default only when it is non-empty. The same check
        // repeats for items, total, payment, branch and address, and getLanguage() must not return
        // null.
        if (!TextUtils.isEmpty(mOrderComplete.getLanguage()
                .getLabelOrderNo())) {
            mOrderId.setText(mOrderComplete
                    .getLanguage()
                    .getLabelOrderNo());
        }
        mOrderIdValue.setText(mOrderComplete
                .getOrderInfo()
                .getOrderNumber());
        // The order time arrives in seconds and is turned into milliseconds. The long literal
        // keeps the product in long range: 1,500,000,000 s becomes 1,500,000,000,000 ms, far past
        // the int limit.
        mOrderDateValue.setText(DateUtils.getFormatedSystemTime(
                "dd MMM yyyy, hh:mmaa",
                mOrderComplete
                        .getOrderInfo()
                        .getOrderDatetime() * 1000L)
        );
        if (!TextUtils.isEmpty(mOrderComplete.getLanguage().getLabelItems())) {
            mItems.setText(mOrderComplete.getLanguage().getLabelItems());
        }
        mItemsValue.setText(mOrderComplete
                .getOrderInfo()
                .getItemCount());
        if (!TextUtils.isEmpty(mOrderComplete.getLanguage().getLabelTotal())) {
            mTotal.setText(mOrderComplete.getLanguage().getLabelTotal());
        }
        // The total is shown as currency code, a space, then the price, for example "USD 12.50".
        mTotalValue.setText(String.format("%s %s",
                mOrderComplete
                        .getOrderInfo()
                        .getCurrencyCode(),
                mOrderComplete
                        .getOrderInfo()
                        .getTotalPrice()
        ));
        if (!TextUtils.isEmpty(mOrderComplete.getLanguage().getLabelPayment())) {
            mPayment.setText(mOrderComplete.getLanguage().getLabelPayment());
        }
        mPaymentValue.setText(mOrderComplete
                .getOrderInfo()
                .getPaymentMethod());
        if (!TextUtils.isEmpty(mOrderComplete.getLanguage().getLabelBranch())) {
            mBranch.setText(mOrderComplete.getLanguage().getLabelBranch());
        }
        mBranchName.setText(mOrderComplete
                .getOrderInfo()
                .getBranchName());
        mBranchAddress
                .setText(mOrderComplete
                        .getOrderInfo()
                        .getBranchAddress());
        if (!TextUtils.isEmpty(mOrderComplete.getLanguage().getLabelAddress())) {
            mAddress.setText(mOrderComplete
                    .getLanguage()
                    .getLabelAddress());
        }
        mCommentsValue.setText(mOrderComplete
                .getOrderInfo()
                .getComment());

        // All optional rows start hidden, so a null or unrecognised delivery type shows no branch,
        // address or pickup row.
        mBranchView.setVisibility(View.GONE);
        mAddressView.setVisibility(View.GONE);
        mPickupDateView.setVisibility(View.GONE);

        // The pickup time is formatted for any non-null delivery type, but its row only becomes
        // visible for "Pick Up" or "Shipping", both compared ignoring case.
        if (mOrderComplete.getOrderInfo().getDeliveryType() != null) {
            mPickupDateValue.setText(DateUtils.getFormatedSystemTime(
                    "dd MMM yyyy, hh:mmaa",
                    mOrderComplete
                            .getOrderInfo()
                            .getPickupDateTime() * 1000L
                    )
            );
            // take away
            if (mOrderComplete.getOrderInfo().getDeliveryType()
                    .equalsIgnoreCase("Pick Up")) {
                // For pick-up, the branch row and the pickup-time row are shown, and the address
                // row stays hidden.
                mBranchView.setVisibility(View.VISIBLE);
                mPickupDateView.setVisibility(View.VISIBLE);
                mBranchName.setText(mOrderComplete
                        .getOrderInfo()
                        .getBranchName()
                );
                mBranchAddress.setText(mOrderComplete
                        .getOrderInfo()
                        .getBranchAddress()
                );
            } else if (mOrderComplete
                    .getOrderInfo()
                    .getDeliveryType()
                    .equalsIgnoreCase("Shipping")) {
                // delivery
                mPickupDate
                        .setText(getString(R.string.lbl_preferred_delivery_time));
                // For shipping, the pickup row is reused under a preferred-delivery-time label,
                // and the address row shows the first billing address line instead of a branch.
                mPickupDateView.setVisibility(View.VISIBLE);
                mAddressView.setVisibility(View.VISIBLE);
                mAddressValue.setText(mOrderComplete
                        .getOrderInfo()
                        .getBillingAddress1()
                );
            }
        }
    }

    private void performOrderDetailRequest(final String orderNo) {
        final String myOrderURL = String.format(
                PuttiService
                        .getCompleteURL(
                                "v2/menu_order/"
                                        + "my_orders_detail.php?rid=%s&lang=eng&on=%s"
                        ),
                mThemeInfo.getRID(),
                orderNo
        );
        // The detail is requested with the theme's RID and the order number. Both callbacks hide
        // the loading view before doing anything else.
        mMenuRequests.getMyOrderDetailRequest(mThemeInfo.getRID(),
                orderNo,
                new Callback<OrderComplete>() {

                    @Override
                    public void onSuccess(OrderComplete orderCompleteResponse) {
                        // The response is serialized to JSON with Gson, written to the debug log,
                        // and read back below with Jackson into a new OrderComplete.
                        String serverResponse = new Gson().toJson(
                                orderCompleteResponse);
                        MCLog.d(LOGID, "---Order History:---\n" +
                                serverResponse + "\n---End---");
                        showLoadingView(false);
                        final ObjectMapper objectMapper = new ObjectMapper();
                        // With this set, JSON fields that OrderComplete lacks are skipped, so the
                        // read does not fail on extra properties.
                        objectMapper.configure(
                                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                                false
                        );
                        try {
                            final OrderComplete orderComplete = objectMapper.readValue(
                                    serverResponse,
                                    OrderComplete.class
                            );
                            // Only a successful response replaces mOrderComplete and refreshes the
                            // views. Otherwise the server-maintenance message is shown in a toast,
                            // and the views keep their previous content.
                            if (orderComplete.isSuccess()) {
                                mOrderComplete = orderComplete;
                                updateOrderDetailViews();
                            } else {
                                UIUtils.showMessageToast(getActivity(),
                                        orderComplete
                                                .getServerMaintenance()
                                                .getMessage()
                                );
                            }
                        } catch (JsonGenerationException e) {
                            // A failed read only prints a stack trace; no toast is shown and the
                            // views stay as they were.
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(PuttiException e) {
                        // A transport failure shows the exception message in a toast and leaves
                        // mOrderComplete unchanged.
                        showLoadingView(false);
                        UIUtils.showMessageToast(getActivity(), e.getMessage());
                    }
                }
        );
    }

    /**
     * Writes mShoppingBag back to the cache and requests a pop to MainFragment. It then broadcasts
     * "load_tab_item" with the position of the "Order History" tab and the handling class name,
     * for a receiver of that action.
     */
    private void onOrderHistoryClick() {
        final MenuOrderCache menuOrderCache = new MenuOrderCache(
                getContext(),
                mThemeInfo.getRID(),
                0
        );
        menuOrderCache.clearAndUpdateShoppingBag(mShoppingBag);
        final int orderHistoryTabPosition = MainFragment.getTabPosition(
                mThemeInfo,
                "Order History"
        );
        final String handlingClassName = MainFragment.class.getSimpleName();
        // The pop is requested before the broadcast is sent, and the broadcast names the same
        // class that the pop targets.
        AppClient.popBackStackToFragment(handlingClassName);
        final Intent intent = new Intent("load_tab_item");
        intent.putExtra("key_tab_position", orderHistoryTabPosition);
        intent.putExtra("handling_class_name", handlingClassName);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        MCLog.d(LOGID, "onBackPressed()");
        onNavigationBackClick();
    }

    @Override
    public boolean isBackPressHandled() {
        // Always reports the back press as handled by this fragment.
        return true;
    }

    @Override
    public void onNavigationBackClick() {
        final MenuOrderCache menuOrderCache =
                new MenuOrderCache(getContext(), mThemeInfo.getRID(), 0);
        menuOrderCache.clearAndUpdateShoppingBag(mShoppingBag);
        final String shoppingCartInitiatedScreen = MainFragment.getShoppingCartInitiatedFragmentName();
        AppClient.popBackStackToFragment(shoppingCartInitiatedScreen);
        MCLog.d(LOGID, shoppingCartInitiatedScreen);
        final Intent intent = new Intent("shopping_cart_badge");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the page view is recorded again whenever the user returns to
        // this screen.
        GAUtils.trackPageView(getString(R.string.ga_payment_confirmation));
    }

}
