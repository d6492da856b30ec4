/*
 * Shows the details of one order on a themed screen. onCreate reads the theme, tab and order
 * number from the arguments, and onCreateView inflates and styles every row. onActivityCreated
 * then either fetches the order or redraws one kept in the saved state. The fetch goes through the
 * order history service with a callback, and a successful reply is stored in mOrderComplete and
 * written into the views by updateOrderHistoryDetail. Swipe-to-refresh, enabled only for
 * phone-sized containers, reruns the same fetch, and mIsRefreshInProgress blocks a second pull
 * until the callback clears it.
 */
package com.belvinor.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.order_history.OrderHistoryService;
import com.belvinor.API.network.order_history.RetrofitOrderHistoryService;
import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.SimpleImageLoadingListener;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.UIUtils;

/**
 * Implementation of order history details fragment
 */
public class OrderHistoryDetailFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String LOGID = OrderHistoryDetailFragment.class.getSimpleName();
    /**
     * Read from the arguments in onCreate and used by setupViews and initSwipeToRefresh, so it has
     * to be set before the view is created, which the fragment lifecycle order gives.
     */
    private ThemeInfo mThemeInfo;

    /**
     * Always inflated and always given a title, but shown only when the container is phone sized.
     */
    private ALCToolbar mToolbar;

    private ImageView mBarcodeImage;
    private ImageView mOrderStatusIcon;
    private TextView mStatus;
    private TextView mStatusValue;
    /**
     * Status and order date rows are always shown. The address, branch and pickup-date rows start
     * hidden, and updateOrderHistoryDetail reveals them according to the delivery type.
     */
    private View mStatusView;
    private TextView mOrderDate;
    private TextView mOrderDateValue;
    private View mOrderDateView;
    private TextView mOrderId;
    private TextView mOrderIdValue;
    private TextView mItems;
    private TextView mItemsValue;
    private TextView mTotal;
    private TextView mTotalValue;
    private TextView mPayment;
    private TextView mPaymentValue;
    private TextView mAddress;
    private TextView mAddressValue;
    private View mAddressView;
    private TextView mPickupDate;
    private TextView mPickupDateValue;
    private View mPickupDateView;
    private TextView mBranch;
    private TextView mBranchName;
    private TextView mBranchAddress;
    private View mBranchView;
    private TextView mComments;
    private TextView mCommentsValue;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Taken from the "order_no" argument. It fills the request URL and keys the analytics page
     * view in onResume.
     */
    private String mOrderNumber;
    /**
     * Last successful reply. It survives recreation through the "order_complete" entry of the
     * saved state.
     */
    private OrderComplete mOrderComplete;

    //to know if swipe to refresh is in progress or not
    private boolean mIsRefreshInProgress = false;

    /**
     * Taken from the arguments and used only for its title when the page view is tracked in
     * onResume.
     */
    private Tab mFeaturedTab;

    /**
     * Created in onCreate; every detail fetch, first load or refresh, goes through it.
     */
    private OrderHistoryService mOrderHistoryRequests;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read with no null check, so the fragment must be created with a bundle
        // that holds the theme, the tab and the order number.
        super.onCreate(savedInstanceState);
        mOrderHistoryRequests = new RetrofitOrderHistoryService();
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeaturedTab = getArguments().getParcelable("key_tab");
        mOrderNumber = getArguments().getString("order_no");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key is written only after a successful reply has arrived. Until then it is absent,
        // and onActivityCreated falls back to fetching again.
        if (mOrderComplete != null) {
            outState.putParcelable("order_complete", mOrderComplete);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads a static flag on MainFragment, so the answer depends on the container size recorded
     * there and not on this fragment's own view.
     */
    public boolean hasToolbar() {
        return MainFragment.isFragmentContainerPhoneSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history_detail, container, false);
        // setupViews must run first, because the toolbar and swipe setup below use the fields it
        // assigns.
        setupViews(view);
        setupToolBarButtons();
        initSwipeToRefresh();
        return view;
    }

    /**
     * Looks up each view once, stores it in a field and applies theme colours and typefaces, so
     * updateOrderHistoryDetail later only sets text and visibility. Label texts here come from the
     * layout and may later be replaced by labels sent by the server.
     */
    private void setupViews(View v) {
        mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, hasToolbar());
        // The toolbar gets the header colour even when it is hidden; initSwipeToRefresh uses the
        // same colour for the refresh indicator.
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        v.findViewById(R.id.main_layout).setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mBarcodeImage = (ImageView) v.findViewById(R.id.barcode_image);
        mOrderStatusIcon = (ImageView) v.findViewById(R.id.status_icon);

        // alter layout for tablet
        if (MainFragment.isFragmentContainerTabletSize) {
            LinearLayout infoContainer = (LinearLayout) v.findViewById(R.id.info_layout);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoContainer.getLayoutParams();
            // The 100-pixel side margins apply only in landscape on a tablet-sized container. In
            // portrait the inflated layout params are left unchanged.
            if (!getResources().getBoolean(R.bool.is_portrait)) {
                layoutParams.setMargins(100, 0, 100, 0);
                infoContainer.setLayoutParams(layoutParams);
            }
            FrameLayout barCodeLayout = (FrameLayout) v.findViewById(R.id.barCode_layout);
            // Alpha 0 makes the barcode frame's background drawable fully transparent on tablets
            // without removing it.
            barCodeLayout.getBackground().setAlpha(0);
        }

        // Resolved once and reused for every label, value and divider below.
        int bodyFontColor = ALCUtils.getColorInt(mThemeInfo.getBodyFontColor());
        int menuCatBgColor = ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor());

        mStatus = (TextView) v.findViewById(R.id.status);
        mStatus.setTypeface(mThemeInfo.getBodyFontTypeface());
        mStatus.setTextColor(bodyFontColor);
        mStatusValue = (TextView) v.findViewById(R.id.status_value);
        mStatusValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mStatusValue.setTextColor(bodyFontColor);
        View statusDivider = v.findViewById(R.id.status_divider);
        statusDivider.setBackgroundColor(menuCatBgColor);

        mOrderDate = (TextView) v.findViewById(R.id.order_date);
        mOrderDate.setTypeface(mThemeInfo.getBodyFontTypeface());
        mOrderDate.setTextColor(bodyFontColor);
        mOrderDateValue = (TextView) v.findViewById(R.id.order_date_value);
        mOrderDateValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mOrderDateValue.setTextColor(bodyFontColor);
        View orderDateDivider = v.findViewById(R.id.order_date_divider);
        orderDateDivider.setBackgroundColor(menuCatBgColor);

        mOrderId = (TextView) v.findViewById(R.id.orderid);
        mOrderId.setTypeface(mThemeInfo.getBodyFontTypeface());
        mOrderId.setTextColor(bodyFontColor);
        mOrderIdValue = (TextView) v.findViewById(R.id.orderid_value);
        mOrderIdValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mOrderIdValue.setTextColor(bodyFontColor);
        View orderIdDivider = v.findViewById(R.id.order_id_divider);
        orderIdDivider.setBackgroundColor(menuCatBgColor);

        mItems = (TextView) v.findViewById(R.id.items);
        mItems.setTypeface(mThemeInfo.getBodyFontTypeface());
        mItems.setTextColor(bodyFontColor);
        mItemsValue = (TextView) v.findViewById(R.id.items_value);
        mItemsValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mItemsValue.setTextColor(bodyFontColor);
        View itemsDivider = v.findViewById(R.id.items_divider);
        itemsDivider.setBackgroundColor(menuCatBgColor);

        mTotal = (TextView) v.findViewById(R.id.total);
        mTotal.setTypeface(mThemeInfo.getBodyFontTypeface());
        mTotal.setTextColor(bodyFontColor);
        mTotalValue = (TextView) v.findViewById(R.id.total_value);
        mTotalValue.setTextColor(bodyFontColor);
        View totalDivider = v.findViewById(R.id.total_divider);
        totalDivider.setBackgroundColor(menuCatBgColor);

        mPayment = (TextView) v.findViewById(R.id.payment);
        mPayment.setTypeface(mThemeInfo.getBodyFontTypeface());
        mPayment.setTextColor(bodyFontColor);
        mPaymentValue = (TextView) v.findViewById(R.id.payment_value);
        mPaymentValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mPaymentValue.setTextColor(bodyFontColor);
        View paymentDivider = v.findViewById(R.id.payment_divider);
        paymentDivider.setBackgroundColor(menuCatBgColor);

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
        View pickupDateDivider = v.findViewById(R.id.pickup_date_divider);
        pickupDateDivider.setBackgroundColor(menuCatBgColor);

        mBranch = (TextView) v.findViewById(R.id.branch);
        mBranch.setTypeface(mThemeInfo.getBodyFontTypeface());
        mBranch.setTextColor(bodyFontColor);
        mBranchName = (TextView) v.findViewById(R.id.branch_name);
        mBranchName.setTypeface(mThemeInfo.getBodyFontTypeface());
        mBranchName.setTextColor(bodyFontColor);
        mBranchAddress = (TextView) v.findViewById(R.id.branch_address);
        mBranchAddress.setTypeface(mThemeInfo.getBodyFontTypeface());
        mBranchAddress.setTextColor(bodyFontColor);
        View branchAddressDivider = v.findViewById(R.id.branch_address_divider);
        branchAddressDivider.setBackgroundColor(menuCatBgColor);

        mComments = (TextView) v.findViewById(R.id.comments);
        mComments.setTypeface(mThemeInfo.getBodyFontTypeface());
        mComments.setTextColor(bodyFontColor);
        mCommentsValue = (TextView) v.findViewById(R.id.comments_value);
        mCommentsValue.setTypeface(mThemeInfo.getBodyFontTypeface());
        mCommentsValue.setTextColor(bodyFontColor);

        // Status and order date are shown unconditionally, while the three delivery-dependent rows
        // are forced hidden, so every new view starts from the same state.
        mStatusView = v.findViewById(R.id.status_layout);
        mStatusView.setVisibility(View.VISIBLE);
        mOrderDateView = v.findViewById(R.id.order_date_layout);
        mOrderDateView.setVisibility(View.VISIBLE);

        mAddressView = v.findViewById(R.id.address_layout);
        mBranchView = v.findViewById(R.id.branch_layout);
        mPickupDateView = v.findViewById(R.id.pickup_date_layout);

        mBranchView.setVisibility(View.GONE);
        mAddressView.setVisibility(View.GONE);
        mPickupDateView.setVisibility(View.GONE);

        //displaying dividers only for tablet
        UIUtils.setVisible(statusDivider, MainFragment.isFragmentContainerTabletSize);
        UIUtils.setVisible(orderDateDivider, MainFragment.isFragmentContainerTabletSize);
        UIUtils.setVisible(orderIdDivider, MainFragment.isFragmentContainerTabletSize);
        UIUtils.setVisible(itemsDivider, MainFragment.isFragmentContainerTabletSize);
        UIUtils.setVisible(totalDivider, MainFragment.isFragmentContainerTabletSize);
        UIUtils.setVisible(paymentDivider, MainFragment.isFragmentContainerTabletSize);
        UIUtils.setVisible(pickupDateDivider, MainFragment.isFragmentContainerTabletSize);
        UIUtils.setVisible(branchAddressDivider, MainFragment.isFragmentContainerTabletSize);
    }

    private void setupToolBarButtons() {
        // The title is set even when the toolbar is hidden. The back arrow and its listener are
        // added only when the toolbar is visible.
        mToolbar.setHeaderTitle(getString(R.string.lbl_order_detail));
        if (hasToolbar()) {
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppClient.popTopFragment();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initSwipeToRefresh left the gesture disabled. It is switched on here only for
        // phone-sized containers, so on tablet-sized ones the pull gesture stays off.
        setEnableSwipeToRefresh(MainFragment.isFragmentContainerPhoneSize);
        // A fresh start fetches the order; a recreated fragment redraws the saved order, or
        // fetches it when none was saved.
        if (savedInstanceState == null) {
            performOrderHistoryDetailRequest();
        } else {
            mOrderComplete = savedInstanceState.getParcelable("order_complete");
            if (mOrderComplete == null) {
                performOrderHistoryDetailRequest();
            } else {
                updateOrderHistoryDetail(mOrderComplete);
            }
        }
    }

    private void performOrderHistoryDetailRequest() {
        // The activity's loading view is shown for every fetch, including swipe refreshes, so both
        // indicators can be visible together.
        showLoadingView(true);
        // The theme's RID and the order number fill the two %s slots in that order, and the
        // language is fixed. For example, RID 12 and order A7 give a query ending in
        // rid=12&lang=eng&on=A7.
        String url = String.format(PuttiService.getCompleteURL("v2/menu_order/my_orders_detail.php?rid=%s&lang=eng&on=%s"), mThemeInfo.getRID(), mOrderNumber);
        mOrderHistoryRequests.getOrderDetailsRequest(url, new Callback<OrderComplete>() {
            @Override
            public void onSuccess(OrderComplete response) {
                // Only a successful response is stored, so onSaveInstanceState never saves an
                // unsuccessful reply.
                if (response != null) {
                    if (response.isSuccess()) {
                        mOrderComplete = response;
                        updateOrderHistoryDetail(mOrderComplete);
                    } else {
                        // An unsuccessful reply shows the server's maintenance message and leaves
                        // both the displayed order and mOrderComplete unchanged.
                        UIUtils.showMessageToast(getActivity(), response.getServerMaintenance().getMessage());
                    }
                }

                // Reached for null, successful and unsuccessful replies alike, so both indicators
                // stop whenever the call completes.
                showLoadingView(false);
                setSwipeToRefreshComplete();
            }

            @Override
            public void onFailure(PuttiException e) {
                // A failed call only stops the indicators. The screen keeps whatever it last
                // showed, and no message is displayed.
                showLoadingView(false);
                setSwipeToRefreshComplete();
            }
        });
    }

    //method to represent data
    private void updateOrderHistoryDetail(OrderComplete order) {
        if (order != null) {
            // A server label replaces the layout text only when it is non-empty, so an empty or
            // missing label keeps the text from the layout.
            if (!TextUtils.isEmpty(order.getLanguage().getLabelStatus())) {
                mStatus.setText(order.getLanguage().getLabelStatus());
            }
            if (!TextUtils.isEmpty(order.getLanguage().getLabelOrderNo())) {
                mOrderId.setText(order.getLanguage().getLabelOrderNo());
            }
            if (!TextUtils.isEmpty(order.getLanguage().getLabelItems())) {
                mItems.setText(order.getLanguage().getLabelItems());
            }
            if (!TextUtils.isEmpty(order.getLanguage().getLabelTotal())) {
                mTotal.setText(order.getLanguage().getLabelTotal());
            }
            if (!TextUtils.isEmpty(order.getLanguage().getLabelPayment())) {
                mPayment.setText(order.getLanguage().getLabelPayment());
            }
            if (!TextUtils.isEmpty(order.getLanguage().getLabelBranch())) {
                mBranch.setText(order.getLanguage().getLabelBranch());
            }
            if (!TextUtils.isEmpty(order.getLanguage().getLabelAddress())) {
                mAddress.setText(order.getLanguage().getLabelAddress());
            }

            // The icon comes from the host fragment's status mapping, keyed by the same raw status
            // string that is displayed next to it.
            mOrderStatusIcon.setImageResource(OrderHistoryHostFragment.getOrderStatusIconResourceId(order.getOrderInfo().getStatus()));
            mStatusValue.setText(order.getOrderInfo().getStatus());
            // The order time is multiplied by 1000L, so the product is computed as a long; a value
            // of 1700000000 becomes 1700000000000. The pattern yields day, short month and year,
            // then a 12-hour time with an AM/PM marker.
            mOrderDateValue.setText(DateUtils.getFormatedSystemTime("dd MMM yyyy, hh:mmaa", order.getOrderInfo().getOrderDatetime() * 1000L));
            mOrderIdValue.setText(order.getOrderInfo().getOrderNumber());
            mItemsValue.setText(order.getOrderInfo().getItemCount());
            // Currency code and total are joined by one space; for example, USD and 25.00 give
            // "USD 25.00".
            mTotalValue.setText(String.format("%s %s", order.getOrderInfo().getCurrencyCode(), order.getOrderInfo().getTotalPrice()));
            mPaymentValue.setText(order.getOrderInfo().getPaymentMethod());
            mCommentsValue.setText(order.getOrderInfo().getComment());
            // An exception thrown in this delivery-specific part is printed and swallowed, so the
            // barcode below still loads.
            try {
                // With no delivery type, the address, branch and pickup rows stay hidden as
                // setupViews left them. Matching is case-insensitive, and any type other than the
                // two below only sets the pickup time text, which stays hidden.
                if (order.getOrderInfo().getDeliveryType() != null) {
                    mPickupDateValue.setText(DateUtils.getFormatedSystemTime("dd MMM yyyy, hh:mmaa", order.getOrderInfo().getPickupDateTime() * 1000L));
                    // Shipping relabels the pickup row as a preferred delivery time and shows it
                    // with the billing address. A Ready status text is then reworded, while the
                    // icon set above still reflects the raw status.
                    if (order.getOrderInfo().getDeliveryType().equalsIgnoreCase("Shipping")) {
                        mPickupDate.setText(getString(R.string.lbl_preferred_delivery_time));
                        mPickupDateView.setVisibility(View.VISIBLE);
                        mAddressView.setVisibility(View.VISIBLE);
                        mAddressValue.setText(order.getOrderInfo().getBillingAddress1());
                        if (order.getOrderInfo().getStatus().equalsIgnoreCase("Ready")) {
                            mStatusValue.setText(getString(R.string.lbl_delivery_in_progress));
                        }
                    } else if (order.getOrderInfo().getDeliveryType().equalsIgnoreCase("Pick Up")) {
                        // Pick Up shows the branch and pickup rows but leaves the address row
                        // hidden, and the pickup label keeps its layout text.
                        mBranchView.setVisibility(View.VISIBLE);
                        mPickupDateView.setVisibility(View.VISIBLE);
                        mBranchName.setText(order.getOrderInfo().getBranchName());
                        mBranchAddress.setText(order.getOrderInfo().getBranchAddress());
                        if (order.getOrderInfo().getStatus().equalsIgnoreCase("Ready")) {
                            mStatusValue.setText(getString(R.string.lbl_ready_for_pickup));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For example, order number 1042 yields "rss_1042". The name is set as the view tag
            // and passed to the loader together with the QR code value.
            String imageName = String.format("rss_%s", order.getOrderInfo().getOrderNumber());
            mBarcodeImage.setTag(imageName);
            ImageLoader.getInstance().setDefualtStub(-1);
            ImageLoader.getInstance().DisplayImage(order.getOrderInfo().getQRCode(), mBarcodeImage, imageName, new SimpleImageLoadingListener());
        }
    }

    /**
     * The gesture starts disabled; onActivityCreated decides whether to enable it.
     */
    protected void initSwipeToRefresh() {
        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setEnabled(false);
    }

    public void showRefreshLoadingView() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * True from beginRefreshRequest until the callback or the offline branch of onRefresh calls
     * setSwipeToRefreshComplete.
     */
    public boolean isFromSwipeToRefresh() {
        return mIsRefreshInProgress;
    }

    @Override
    public void onRefresh() {
        // A pull made while a refresh is still running is ignored, so at most one refresh-started
        // request is outstanding at a time.
        if (!mIsRefreshInProgress) {
            if (ALCUtils.isNetworkAvailable(getActivity())) {
                beginRefreshRequest();
            } else {
                // When offline, the spinner is stopped at once and an alert is shown instead of
                // sending a request.
                setSwipeToRefreshComplete();
                UIUtils.showNoNetworkAlert(getActivity());
            }
        }
    }

    protected void beginRefreshRequest() {
        // The flag is set before the request is sent, so onRefresh drops a second pull made during
        // the call.
        mIsRefreshInProgress = true;
        performOrderHistoryDetailRequest();
    }

    private void showLoadingView(boolean show) {
        // Skipped when the fragment is detached, because the callback can arrive after it has left
        // its activity. The cast requires the host to be a BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingView(show);
        }
    }

    public void setEnableSwipeToRefresh(boolean enabled) {
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    public void setSwipeToRefreshComplete() {
        // Runs on every completion path, including the first load, where it simply clears a flag
        // that is already false.
        mIsRefreshInProgress = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is recorded on every resume, keyed by the tab title and the order number.
        GAUtils.trackDetailPageView(mFeaturedTab.getTitle(), mOrderNumber);
    }

}
