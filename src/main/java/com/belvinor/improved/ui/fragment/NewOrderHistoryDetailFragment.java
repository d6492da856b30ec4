/*
 * Shows the details of one past order: status, date, number, items, total, payment, comments, a QR
 * code image and, depending on delivery type, a shipping address or pickup branch. The order
 * number comes from the arguments built by newInstance. onCreateView finds and styles the views,
 * then onActivityCreated fills them either from the parcel saved by onSaveInstanceState or from
 * the local cache followed by a network request. Every load path ends in updateOrderHistoryDetail,
 * which writes the shared mOrderComplete into the views. Swipe-to-refresh reissues the same
 * request, guarded by mIsRefreshInProgress, and is enabled only on non-tablet layouts.
 */
package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.belvinor.R;
import com.belvinor.cache.order_history.OrderCompleteCache;
import com.belvinor.cache.order_history.OrmliteOrderCompleteCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.ui.OrderHistoryHostFragment;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;

public class NewOrderHistoryDetailFragment extends FeatureFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String LOGID = NewOrderHistoryDetailFragment.class.getSimpleName();
    /**
     * Prefixed with the class name so the order number key can't collide with the plain keys
     * ("rid", "themeInfo", ...) stored in the same arguments bundle.
     */
    private static final String ARGUMENT_ORDER_NUMBER = LOGID + "ARGUMENT_ORDER_NUMBER";

    private NewALCToolbar mToolbar;
    /**
     * The order currently on screen, set from the cache, a successful network response or the
     * saved instance state; it is what gets parcelled in onSaveInstanceState.
     */
    private OrderComplete mOrderComplete;
    private ImageView mBarcodeImage, mOrderStatusIcon;
    private OrderHistoryService mOrderHistoryService;
    private String mOrderNumber;
    private TextView mOrderDate, mOrderId, mItems, mTotal, mPayment, mAddress, mPickupDate, mBranchAddress,
            mStatus, mComments, mOrderDateValue, mOrderIdValue, mItemsValue, mTotalValue, mPaymentValue, mAddressValue, mPickupDateValue, mBranchName, mBranch,
            mStatusValue, mCommentsValue;
    private View mLoadingView, mOrderDateView, mAddressView, mPickupDateView,mBranchView, mStatusView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True from beginRefreshRequest until setSwipeToRefreshComplete; onRefresh ignores swipes
     * while it is set, so only one refresh request runs at a time.
     */
    private boolean mIsRefreshInProgress = false;
    private OrderCompleteCache mCacheOrderComplete;

    /*
    * Factory method to create a new instance of this fragment
    * */
    public static NewOrderHistoryDetailFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab,
                                                             boolean isTablet, String orderNumber) {

        NewOrderHistoryDetailFragment instance = new NewOrderHistoryDetailFragment();

        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", tab);
        args.putBoolean("isTabletSize", isTablet);
        // Read back in onCreate; the other four values are stored under fixed keys rather than the
        // LOGID-prefixed one.
        args.putString(ARGUMENT_ORDER_NUMBER, orderNumber);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderHistoryService = new RetrofitOrderHistoryService();
        mCacheOrderComplete = new OrmliteOrderCompleteCache(getContext());
        // getArguments() is only non-null when the fragment was built through newInstance, so
        // creating it any other way fails here.
        mOrderNumber = getArguments().getString(ARGUMENT_ORDER_NUMBER);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Nothing is stored before an order has loaded, which onActivityCreated treats the same as
        // a first creation.
        if(mOrderComplete != null) {
            outState.putParcelable("order_complete", mOrderComplete);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void applyTheme(ThemeInfo theme) {
        // Needs mToolbar, so this must run after onCreateView; onActivityCreated calls it last,
        // after the data has been bound.
        this.mToolbar.setThemeInfo(theme);
        setupToolBarButtons();
    }

    public boolean hasToolbar() {
        // Tablet layouts show the fragment without its own toolbar, so the toolbar, its back
        // button and the swipe gesture all depend on this one flag.
        return !isTabletSize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_order_history_detail, container, false);
        setupViews(view);
        initSwipeToRefresh();
        return view;
    }

    private void setupViews(View root) {

        this.mToolbar = (NewALCToolbar) root.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, hasToolbar());

        root.findViewById(R.id.main_layout).setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));

        this.mSwipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        this.mLoadingView = root.findViewById(R.id.loading_indicator);

        this.mBarcodeImage = (ImageView) root.findViewById(R.id.barcode_image);
        mOrderStatusIcon =  (ImageView) root.findViewById(R.id.status_icon);

        if (isTabletSize()) {
            LinearLayout infoContainer = (LinearLayout) root.findViewById(R.id.info_layout);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoContainer.getLayoutParams();
            // Only tablets in landscape get the side margins; setMargins takes pixels, so each
            // side is 100 px regardless of screen density.
            if (!getResources().getBoolean(R.bool.is_portrait)) {
                int marginLeft = 100;
                int marginRight = 100;
                int marginTop = 0;
                int marginBottom = 0;
                params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                infoContainer.setLayoutParams(params);
            }

            FrameLayout barCodeLayout = (FrameLayout) root.findViewById(R.id.barCode_layout);
            // Makes the barcode container's background fully transparent on tablets while keeping
            // the drawable in place.
            barCodeLayout.getBackground().setAlpha(0);

        }

        int fontColor = ALCUtils.getColorInt(getThemeInfo().getBodyFontColor());
        int dividerBgColor = ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor());


        mStatus =  (TextView) root.findViewById(R.id.status);
        mStatus.setTypeface(getThemeInfo().getBodyFontTypeface());
        mStatus.setTextColor(fontColor);
        mStatusValue =  (TextView) root.findViewById(R.id.status_value);
        mStatusValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mStatusValue.setTextColor(fontColor);
        View statusDivider =  root.findViewById(R.id.status_divider);
        statusDivider.setBackgroundColor(dividerBgColor);

        mOrderDate =  (TextView) root.findViewById(R.id.order_date);
        mOrderDate.setTypeface(getThemeInfo().getBodyFontTypeface());
        mOrderDate.setTextColor(fontColor);
        mOrderDateValue =  (TextView) root.findViewById(R.id.order_date_value);
        mOrderDateValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mOrderDateValue.setTextColor(fontColor);
        View orderDateDivider =  root.findViewById(R.id.order_date_divider);
        orderDateDivider.setBackgroundColor(dividerBgColor);

        mOrderId =  (TextView) root.findViewById(R.id.orderid);
        mOrderId.setTypeface(getThemeInfo().getBodyFontTypeface());
        mOrderId.setTextColor(fontColor);
        mOrderIdValue =  (TextView) root.findViewById(R.id.orderid_value);
        mOrderIdValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mOrderIdValue.setTextColor(fontColor);
        View orderIdDivider =  root.findViewById(R.id.order_id_divider);
        orderIdDivider.setBackgroundColor(dividerBgColor);

        mItems =  (TextView) root.findViewById(R.id.items);
        mItems.setTypeface(getThemeInfo().getBodyFontTypeface());
        mItems.setTextColor(fontColor);
        mItemsValue =  (TextView) root.findViewById(R.id.items_value);
        mItemsValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mItemsValue.setTextColor(fontColor);
        View itemsDivider =  root.findViewById(R.id.items_divider);
        itemsDivider.setBackgroundColor(dividerBgColor);

        mTotal =  (TextView) root.findViewById(R.id.total);
        mTotal.setTypeface(getThemeInfo().getBodyFontTypeface());
        mTotal.setTextColor(fontColor);
        mTotalValue =  (TextView) root.findViewById(R.id.total_value);
        mTotalValue.setTextColor(fontColor);
        View totalDivider =  root.findViewById(R.id.total_divider);
        totalDivider.setBackgroundColor(dividerBgColor);

        mPayment =  (TextView) root.findViewById(R.id.payment);
        mPayment.setTypeface(getThemeInfo().getBodyFontTypeface());
        mPayment.setTextColor(fontColor);
        mPaymentValue =  (TextView) root.findViewById(R.id.payment_value);
        mPaymentValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mPaymentValue.setTextColor(fontColor);
        View paymentDivider =  root.findViewById(R.id.payment_divider);
        paymentDivider.setBackgroundColor(dividerBgColor);

        mAddress =  (TextView) root.findViewById(R.id.address);
        mAddress.setTypeface(getThemeInfo().getBodyFontTypeface());
        mAddress.setTextColor(fontColor);
        mAddressValue =  (TextView) root.findViewById(R.id.address_value);
        mAddressValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mAddressValue.setTextColor(fontColor);

        mPickupDate =  (TextView) root.findViewById(R.id.pickup_date);
        mPickupDate.setTypeface(getThemeInfo().getBodyFontTypeface());
        mPickupDate.setTextColor(fontColor);
        mPickupDateValue =  (TextView) root.findViewById(R.id.pickup_date_value);
        mPickupDateValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mPickupDateValue.setTextColor(fontColor);
        View pickupDateDivider =  root.findViewById(R.id.pickup_date_divider);
        pickupDateDivider.setBackgroundColor(dividerBgColor);

        mBranch =  (TextView) root.findViewById(R.id.branch);
        mBranch.setTypeface(getThemeInfo().getBodyFontTypeface());
        mBranch.setTextColor(fontColor);
        mBranchName =  (TextView) root.findViewById(R.id.branch_name);
        mBranchName.setTypeface(getThemeInfo().getBodyFontTypeface());
        mBranchName.setTextColor(fontColor);
        mBranchAddress =  (TextView) root.findViewById(R.id.branch_address);
        mBranchAddress.setTypeface(getThemeInfo().getBodyFontTypeface());
        mBranchAddress.setTextColor(fontColor);
        View branchAddressDivider =  root.findViewById(R.id.branch_address_divider);
        branchAddressDivider.setBackgroundColor(dividerBgColor);

        mComments =  (TextView) root.findViewById(R.id.comments);
        mComments.setTypeface(getThemeInfo().getBodyFontTypeface());
        mComments.setTextColor(fontColor);
        mCommentsValue =  (TextView) root.findViewById(R.id.comments_value);
        mCommentsValue.setTypeface(getThemeInfo().getBodyFontTypeface());
        mCommentsValue.setTextColor(fontColor);

        // Status and order date rows always show; the address, branch and pickup rows below start
        // hidden and are only turned on by updateOrderHistoryDetail once the delivery type is
        // known.
        mStatusView = root.findViewById(R.id.status_layout);
        mStatusView.setVisibility(View.VISIBLE);

        mOrderDateView = root.findViewById(R.id.order_date_layout);
        mOrderDateView.setVisibility(View.VISIBLE);

        mAddressView = root.findViewById(R.id.address_layout);
        mBranchView = root.findViewById(R.id.branch_layout);
        mPickupDateView = root.findViewById(R.id.pickup_date_layout);
        mBranchView.setVisibility(View.GONE);
        mAddressView.setVisibility(View.GONE);
        mPickupDateView.setVisibility(View.GONE);

        // Row dividers are shown on tablets and hidden on phones.
        UIUtils.setVisible(statusDivider, isTabletSize());
        UIUtils.setVisible(orderDateDivider, isTabletSize());
        UIUtils.setVisible(orderIdDivider, isTabletSize());
        UIUtils.setVisible(itemsDivider, isTabletSize());
        UIUtils.setVisible(totalDivider, isTabletSize());
        UIUtils.setVisible(paymentDivider, isTabletSize());
        UIUtils.setVisible(pickupDateDivider, isTabletSize());
        UIUtils.setVisible(branchAddressDivider, isTabletSize());

    }

    private void setupToolBarButtons() {
        // The title is set in both layouts, but the back arrow is only added when the fragment
        // owns a visible toolbar.
        this.mToolbar.setHeaderTitle(getString(R.string.lbl_order_detail));

        if (hasToolbar()) {
            this.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back navigation removes this fragment from the top container instead of
                    // finishing the activity.
                    removeFragmentFromTopContainer(NewOrderHistoryDetailFragment.this);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initSwipeToRefresh disabled the layout; here it is enabled only for phone layouts.
        setEnableSwipeToRefresh(!isTabletSize());

        // On first creation any cached copy is shown at once and then refreshed from the network.
        // On recreation the parcel from onSaveInstanceState is restored and no request is made. If
        // no order was saved, the cache and network are used as on first creation.
        if(savedInstanceState == null || savedInstanceState.getParcelable("order_complete") == null) {
            initCacheIfAvailable();
            performOrderHistoryDetailRequest();
        }
        else {
            mOrderComplete = savedInstanceState.getParcelable("order_complete");
            updateOrderHistoryDetail(mOrderComplete);
        }

        applyTheme(getThemeInfo());
    }

    private void initCacheIfAvailable() {
        // Looks up by restaurant id, tab index and order number, the same three-part key that the
        // network success path uses when it saves, so a previously fetched order appears before
        // the request returns.
        mOrderComplete = mCacheOrderComplete.get(mRID, getTab().getIndex(), mOrderNumber);
        if(mOrderComplete != null) updateOrderHistoryDetail(mOrderComplete);
    }

    private void performOrderHistoryDetailRequest() {
        // The loading indicator is shown even during a swipe refresh and even if cached data is
        // already displayed; both callbacks hide it again.
        showLoadingView(true);
        // The first %s is filled with mRID and the second with mOrderNumber, in that order, before
        // the relative path is made absolute by PuttiService.getCompleteURL.
        String mUrl = String.format(PuttiService.getCompleteURL("v2/menu_order/my_orders_detail.php?rid=%s&lang=eng&on=%s"), this.mRID, this.mOrderNumber);
        mOrderHistoryService.getOrderDetailsRequest(mUrl, new Callback<OrderComplete>() {

            @Override
            public void onSuccess(OrderComplete response) {
                // The response can arrive after the fragment has been detached; the isAdded check
                // avoids touching views, getTab() or getActivity() in that case.
                if (isAdded()) {
                    if (response != null) {

                        // On an unsuccessful response the previously shown (e.g. cached) order
                        // stays on screen and the cache is left unchanged; only the server
                        // maintenance message is shown as a toast.
                        if (response.isSuccess()) {
                            mOrderComplete = response;
                            mCacheOrderComplete.save(response, mRID, getTab().getIndex(), mOrderNumber);
                            updateOrderHistoryDetail(mOrderComplete);
                        } else {
                            UIUtils.showMessageToast(getActivity(), response.getServerMaintenance().getMessage());
                        }

                    }

                    // Runs for success, server error and a null response alike, so the spinners
                    // stop in every case while attached.
                    showLoadingView(false);
                    setSwipeToRefreshComplete();
                }

            }

            @Override
            public void onFailure(PuttiException exception) {
                // A network failure leaves whatever order is already shown and just stops both
                // loading indicators.
                showLoadingView(false);
                setSwipeToRefreshComplete();
            }

        });
    }

    private void updateOrderHistoryDetail(OrderComplete orderComplete) {

        // A null order leaves every view untouched but still hides the loading indicator at the
        // end.
        if(orderComplete != null) {

            // Each label replaces the layout's default text only when the server sends a non-empty
            // value, so an empty or missing translation keeps the built-in label.
            if (!TextUtils.isEmpty(orderComplete.getLanguage().getLabelStatus())) {
                mStatus.setText(orderComplete.getLanguage().getLabelStatus());
            }

            if (!TextUtils.isEmpty(orderComplete.getLanguage().getLabelOrderNo())) {
                mOrderId.setText(orderComplete.getLanguage().getLabelOrderNo());
            }

            if (!TextUtils.isEmpty(orderComplete.getLanguage().getLabelItems())) {
                mItems.setText(orderComplete.getLanguage().getLabelItems());
            }

            if (!TextUtils.isEmpty(orderComplete.getLanguage().getLabelTotal())) {
                mTotal.setText(orderComplete.getLanguage().getLabelTotal());
            }

            if (!TextUtils.isEmpty(orderComplete.getLanguage().getLabelPayment())) {
                mPayment.setText(orderComplete.getLanguage().getLabelPayment());
            }

            if (!TextUtils.isEmpty(orderComplete.getLanguage().getLabelBranch())) {
                mBranch.setText(orderComplete.getLanguage().getLabelBranch());
            }


            if (!TextUtils.isEmpty(orderComplete.getLanguage().getLabelAddress())) {
                mAddress.setText(orderComplete.getLanguage().getLabelAddress());
            }

            // The icon is chosen from the raw status string, before any "Ready" rewrite of the
            // status text below.
            mOrderStatusIcon.setImageResource(OrderHistoryHostFragment.getOrderStatusIconResourceId(orderComplete.getOrderInfo().getStatus()));

            mStatusValue.setText(orderComplete.getOrderInfo().getStatus());

            // The order time is multiplied by 1000 to turn seconds into milliseconds; the long
            // literal makes the product a long, so e.g. 1500000000 s becomes 1500000000000 ms
            // without int overflow.
            mOrderDateValue.setText(DateUtils.getFormatedSystemTime("dd MMM yyyy, hh:mmaa", orderComplete.getOrderInfo().getOrderDatetime() * 1000L));

            mOrderIdValue.setText(orderComplete.getOrderInfo().getOrderNumber());

            mItemsValue.setText(orderComplete.getOrderInfo().getItemCount());

            // Currency code then price separated by one space, e.g. "USD" and "12.50" give "USD
            // 12.50".
            mTotalValue.setText(String.format("%s %s", orderComplete.getOrderInfo().getCurrencyCode(), orderComplete.getOrderInfo().getTotalPrice()));

            mPaymentValue.setText(orderComplete.getOrderInfo().getPaymentMethod());

            mCommentsValue.setText(orderComplete.getOrderInfo().getComment());

            // Any exception in the delivery-specific section, such as a null status on the
            // equalsIgnoreCase calls, is only printed; the QR code below is still loaded.
            try {
                if (orderComplete.getOrderInfo().getDeliveryType() != null) {

                    // The pickup time is written whenever a delivery type exists, but its row only
                    // becomes visible for "Shipping" or "Pick Up"; any other type leaves it
                    // hidden.
                    mPickupDateValue.setText(DateUtils.getFormatedSystemTime("dd MMM yyyy, hh:mmaa", orderComplete.getOrderInfo().getPickupDateTime() * 1000L));

                    // Delivery types are matched case-insensitively; shipping reuses the pickup
                    // row with a delivery-time label and shows the billing address.
                    if (orderComplete.getOrderInfo().getDeliveryType().equalsIgnoreCase("Shipping")) {
                        mPickupDate.setText(getString(R.string.lbl_preferred_delivery_time));
                        mPickupDateView.setVisibility(View.VISIBLE);
                        mAddressView.setVisibility(View.VISIBLE);
                        mAddressValue.setText(orderComplete.getOrderInfo().getBillingAddress1());

                        // A "Ready" status is reworded per delivery type: delivery in progress for
                        // shipping, ready for pickup for pick-up orders.
                        if (orderComplete.getOrderInfo().getStatus().equalsIgnoreCase("Ready") ) {
                            mStatusValue
                                    .setText(getString(R.string.lbl_delivery_in_progress));
                        }

                    } else if (orderComplete.getOrderInfo().getDeliveryType().equalsIgnoreCase("Pick Up")) {
                        // Pick-up orders show the branch name and address rows instead of the
                        // shipping address.
                        mBranchView.setVisibility(View.VISIBLE);
                        mPickupDateView.setVisibility(View.VISIBLE);
                        mBranchName.setText(orderComplete.getOrderInfo().getBranchName());
                        mBranchAddress.setText(orderComplete.getOrderInfo().getBranchAddress());

                        if (orderComplete.getOrderInfo().getStatus().equalsIgnoreCase("Ready") ) {
                            mStatusValue.setText(getString(R.string.lbl_ready_for_pickup));
                        }

                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // The tag is "rss_" followed by the order number, e.g. order 1042 gives "rss_1042".
            String imageTag = String.format("rss_%s", orderComplete.getOrderInfo().getOrderNumber());
            mBarcodeImage.setTag(imageTag);
            // Picasso loads the QR code URL asynchronously into the image, showing the theme
            // placeholder until it arrives.
            Picasso.with(getContext()).load(orderComplete.getOrderInfo().getQRCode()).placeholder(getThemeInfo().getPlaceHolderImage()).into(mBarcodeImage);

        }
        showLoadingView(false);
    }

    // ----------------------------------------------------------
    // Swipe to refresh
    // ----------------------------------------------------------

    protected void initSwipeToRefresh() {

        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Starts disabled; onActivityCreated enables it only when not on a tablet.
        mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * Shows the swipe layout's own spinner programmatically, separate from the loading view
     * toggled by showLoadingView.
     */
    public void showRefreshLoadingView() {
        this.mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Reports whether a refresh started by beginRefreshRequest is still waiting for its callback.
     */
    public boolean isFromSwipeToRefresh() {
        return mIsRefreshInProgress;
    }

    @Override
    public void onRefresh() {

        // Swipes made while a refresh is pending are dropped; the pending request's callback
        // clears the flag.
        if (!mIsRefreshInProgress) {

            if (ALCUtils.isNetworkAvailable(getActivity())) {
                beginRefreshRequest();
            } else {
                // Without network the swipe spinner is stopped and the flag reset immediately,
                // since no callback will come to do it.
                setSwipeToRefreshComplete();
                UIUtils.showNoNetworkAlert(getActivity());
            }
        }
    }

    protected void beginRefreshRequest() {
        // The flag must be set before the request so a second swipe arriving before the response
        // is ignored by onRefresh.
        mIsRefreshInProgress = true;
        performOrderHistoryDetailRequest();
    }

    private void showLoadingView(boolean show) {
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setEnableSwipeToRefresh(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void setSwipeToRefreshComplete() {
        // Called from both request callbacks and the offline path; clearing the flag is what
        // allows the next swipe to start a request.
        mIsRefreshInProgress = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a detail page view with the tab title and order number on every resume, not just
        // the first display.
        GAUtils.trackDetailPageView(getTab().getTitle(), mOrderNumber);
    }

}
