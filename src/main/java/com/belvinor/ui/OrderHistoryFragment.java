/*
 * Shows the user's order history in a list, drawn from two sources: paged menu orders fetched by
 * URL and ticket transactions fetched for the member and device. A tab header on the list switches
 * between the two when the theme has both tab types; otherwise the one source is fixed at setup.
 * Every fetch and restore ends in setOrderHistoryToAdapter, which fills the adapter only when the
 * data matches the current tab, then reports the first item or an empty label to the listeners.
 * The shown items, page, tab and selected order are saved with the instance state and put back
 * without a new request when present.
 */
package com.belvinor.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.order_history.OrderHistoryService;
import com.belvinor.API.network.order_history.RetrofitOrderHistoryService;
import com.belvinor.API.network.order_history.response.OrderHistory;
import com.belvinor.API.network.order_history.response.OrderHistoryItem;
import com.belvinor.API.network.ticketing.RetrofitTicketListingService;
import com.belvinor.API.network.ticketing.TicketListingService;
import com.belvinor.API.network.ticketing.response.TicketHistoryResponse;
import com.belvinor.API.network.ticketing.response.TicketHistoryTransaction;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.util.ArrayList;

import belrinix.utils.MCLog;

/**
 * Passes itself to each new OrderHistoryAdapter as its OrderHistoryCallback.
 */
public class OrderHistoryFragment extends BaseListFragment implements
        OrderHistoryAdapter.OrderHistoryCallback {

    private static String LOGID = OrderHistoryFragment.class.getSimpleName();

    /**
     * Holds the last order-history reply; its current and total page strings drive load-more, and
     * on save its items are replaced by every shown order.
     */
    private OrderHistory mOrderHistory;
    private OrderHistoryService mOrderHistoryRequests;
    private TicketListingService mTicketListingRequest;

    /**
     * Page index sent as the pg query value; it is reset to 0 on a first load, reload or refresh,
     * and raised by one for each load-more.
     */
    private int mCurrentPage = 0;
    /**
     * Inflated tab header added to the list, which shifts every adapter position by one in
     * onListItemClick.
     */
    private View mHeaderView;
    private Tab mFeatureTab;
    private TabHost tabHost;
    /**
     * These indices match the order in which tabs are added in setupTabHost, so they double as
     * TabHost indices for setCurrentTab.
     */
    private final int ORDERING_TAB =0;
    private final int TICKET_TAB =1;
    private int mCurrentSelectedHistoryTab =ORDERING_TAB;
    private ArrayList<TicketHistoryTransaction> ticketHistory;
    /**
     * Mirrors mCurrentSelectedHistoryTab == TICKET_TAB; it is the value saved in the state bundle,
     * and it stops the ticket tab from fetching again when already selected.
     */
    private boolean ticketTabSelected =false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderHistoryRequests = new RetrofitOrderHistoryService();
        mTicketListingRequest  = new RetrofitTicketListingService();
        // getArguments must hold both keys; mThemeInfo is read in onActivityCreated and
        // setupTabHost without a null check.
        mThemeInfo = getArguments().getParcelable("key_theme_info");
        mFeatureTab = getArguments().getParcelable("key_tab");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Ticket transactions are saved only once a fetch has stored them.
        if(ticketHistory!=null){
            outState.putSerializable("ticket_order_history_items",ticketHistory);
        }
        outState.putBoolean("order_history_tab_selected",ticketTabSelected);
        // The last answer holds only the last page fetched, so the orders of every page the list
        // shows are saved in its place, and a restore after load-more shows them all.
        if (mOrderHistory != null && !ticketTabSelected && getOrderHistoryAdapter().getCount() > 0) {
            ArrayList<OrderHistoryItem> shownItems = new ArrayList<>();
            for (int i = 0; i < getOrderHistoryAdapter().getCount(); i++) {
                shownItems.add((OrderHistoryItem) getOrderHistoryAdapter().getItem(i));
            }
            mOrderHistory.setItems(shownItems);
        }
        // Written even when null, and onActivityCreated reads a null as a reason to fetch again.
        outState.putParcelable("order_history", mOrderHistory);
        outState.putInt("current_page", mCurrentPage);
        outState.putString("order_no", getOrderHistoryAdapter().getSelectedOrderNumber());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListDividerColor(ALCUtils.getColorInt(mThemeInfo
                .getMenuCategoryBGColor()));
        setEnableSwipeToRefresh(MainFragment.isFragmentContainerPhoneSize);
        // Runs before the restore below so the tab listener exists when setCurrentTab is called;
        // ticketTabSelected is set to true first, so that call does not fetch again.
        setupTabHost();


        if (savedInstanceState != null) {
            ticketTabSelected = savedInstanceState.getBoolean("order_history_tab_selected");
            mCurrentPage = savedInstanceState.getInt("current_page");
            if(ticketTabSelected){
                mCurrentSelectedHistoryTab= TICKET_TAB;
                tabHost.setCurrentTab(mCurrentSelectedHistoryTab);
                ticketHistory = (ArrayList<TicketHistoryTransaction>)savedInstanceState.getSerializable("ticket_order_history_items");
                // If no list was saved, this passes two nulls and neither branch of
                // setOrderHistoryToAdapter fills the list; isRestoring true prevents any automatic
                // selection.
                setOrderHistoryToAdapter(null,ticketHistory, true);
            }else {
                mOrderHistory = (OrderHistory) savedInstanceState.getParcelable("order_history");
                // Nothing was saved when the first answer had not arrived yet, so it is asked for
                // again.
                if (mOrderHistory != null) {
                    setOrderHistoryToAdapter(mOrderHistory.getItems(),null, true);
                } else {
                    requestToGetOrderHistory();
                }
            }
            // The saved highlight is applied after the items, because the restoring path chose no
            // first item.
            getOrderHistoryAdapter().setSelectedOrderNumber(savedInstanceState.getString("order_no"));
        } else {
            requestToGetOrderHistory();
        }

        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pages come from the reply: with current page "1" and total "3", next is 2 < 3,
                // so another page is fetched; with current "2", 3 is not below 3 and loading
                // stops. Both values are strings, so a non-numeric value throws
                // NumberFormatException. Ticket history has no pages.
                if (mOrderHistory != null && mCurrentSelectedHistoryTab == ORDERING_TAB) {
                    int currentPage = Integer.parseInt(mOrderHistory.getCurrentPage()) + 1;
                    if (currentPage <  Integer.parseInt(mOrderHistory.getTotalPageNumber())) {
                        // mCurrentPage, not the server page, becomes the pg value of the next
                        // request.
                        mCurrentPage++;
                        performOrderHistoryRequest();
                    } else {
                        onLoadMoreComplete();
                    }
                } else {
                    onLoadMoreComplete();
                }
            }
        });
    }
    private void setupTabHost(){

        // The tab strip is a list header rather than a separate view, so it scrolls with the list.
        mHeaderView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.list_top_tabs, null, false);
        mHeaderView.setVisibility(View.VISIBLE);
        getListView().addHeaderView(mHeaderView);

        tabHost = (TabHost) getView().findViewById(R.id.list_top_tabs_tab_host);
        String MENU_TAB_TYPE ="Menu";
        String TICKET_TAB_TYPE ="tickets";
        // Tabs are shown only when the theme has both a Menu and a tickets tab, looked up by these
        // type strings.
        boolean menuOrderEnabled = mThemeInfo.getTabForType(MENU_TAB_TYPE) !=null ?true:false;
        boolean ticketOrderEnabled = mThemeInfo.getTabForType(TICKET_TAB_TYPE)!=null ?true:false;
        if(menuOrderEnabled && ticketOrderEnabled) {
            tabHost.setVisibility(View.VISIBLE);
            tabHost.setup();
            // Create the tab icons, tinted with the header colour

            Drawable menuOrderDrawable = new BitmapDrawable(getResources(), mThemeInfo.getTabForType(MENU_TAB_TYPE).getTabBitmap());
            // SRC_IN keeps each icon's alpha shape and fills it with the header colour.
            menuOrderDrawable.setColorFilter(ALCSettings.HEADER_BG_COLOR,
                    PorterDuff.Mode.SRC_IN);
            Drawable ticketingDrawable = new BitmapDrawable(getResources(), mThemeInfo.getTabForType(TICKET_TAB_TYPE).getTabBitmap());
            ticketingDrawable.setColorFilter(ALCSettings.HEADER_BG_COLOR,
                    PorterDuff.Mode.SRC_IN);
            // Using the empty factory to set empty tab views so that nothing will be popped-up
            tabHost.addTab(tabHost.newTabSpec("tab_1_tag").setIndicator("", menuOrderDrawable
            ).setContent(new EmptyTabFactory(getContext())));
            tabHost.addTab(tabHost.newTabSpec("tab_2_tag").setIndicator("", ticketingDrawable)
                    .setContent(new EmptyTabFactory(getContext())));
            // Tint the tab indicator backgrounds


            TabWidget widget = tabHost.getTabWidget();
            for (int i = 0; i < widget.getChildCount(); i++) {
                View v = widget.getChildAt(i);
                Drawable d = v.getBackground();
                d.setColorFilter(ALCSettings.HEADER_BG_COLOR,
                        PorterDuff.Mode.SRC_IN);
                setBackground(v, d);
            }

            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                public void onTabChanged(String tabId) {

                    // Any empty message from the previous tab is hidden before the new fetch; on
                    // tablets the detail pane is closed, since its item belongs to the old tab.
                    showEmptyTextView(false);
                    if(MainFragment.isFragmentContainerTabletSize) {
                        ((OrderHistoryHostFragment) (getParentFragment())).hideDetailFragment(true);
                    }
                    if ("tab_1_tag".equals(tabId)){
                        ticketTabSelected=false;
                        mCurrentSelectedHistoryTab=ORDERING_TAB;

                        // Selecting the orders tab always refetches from page 0, discarding the
                        // pages shown earlier.
                        requestToGetOrderHistory();
                    }
                    if ("tab_2_tag".equals(tabId) ){
                        // This guard stops a refetch when the tab is set during restore, because
                        // ticketTabSelected is already true by then.
                        if(!ticketTabSelected){
                            ticketTabSelected=true;
                            mCurrentSelectedHistoryTab=TICKET_TAB;
                            requestToGetOrderHistory();
                        }

                    }

                }
            });
        }else{
            // With one or no tab type, tickets are used unless the Menu tab exists, and no tabs
            // are added to the TabHost.
            mCurrentSelectedHistoryTab= menuOrderEnabled? ORDERING_TAB:TICKET_TAB;
            ticketTabSelected= !menuOrderEnabled;
        }

    }

    private void setHeaderButtons() {
        // Puts the refresh button on the parent's toolbar; it is set again each time orders are
        // shown.
        getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new,
                getString(R.string.toolbar_btn_refresh), new Toolbar.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        GAUtils.trackEvent(mFeatureTab.getTitle(), getString(R.string.button_reload));
                        // Marked as a swipe refresh, so that when isFromSwipeToRefresh is true,
                        // setOrderHistoryToAdapter clears the old orders before adding page 0.
                        mIsSwipeToRefresh = true;
                        showLoadingView(true);
                        mCurrentPage = 0;
                        performOrderHistoryRequest();
                        return true;
                    }
                });

    }

    private void requestToGetOrderHistory() {
        // The old adapter is cleared and notified before being replaced, so the list drops stale
        // rows at once; later getOrderHistoryAdapter calls return the new, empty one.
        getOrderHistoryAdapter().clearOrderHistoryList();
        getOrderHistoryAdapter().notifyDataSetChanged();
        setListAdapter(new OrderHistoryAdapter(this));
        switch (mCurrentSelectedHistoryTab){
            case ORDERING_TAB:
                mCurrentPage = 0;
                performOrderHistoryRequest();
                break;
            case TICKET_TAB:
                performTicketingHistoryRequest();
                break;
            default:
                MCLog.d(OrderHistoryFragment.class.getSimpleName(),"unsupported history type");
                break;
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackground(View v, Drawable d){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(d);
        } else {
            v.setBackground(d);
        }
    }

    /**
     * Exactly one of the two lists is expected to be non-null, and it is shown only if it matches
     * the current tab, so a late reply for the other tab only hides the loading view.
     */
    private void setOrderHistoryToAdapter(@Nullable ArrayList<OrderHistoryItem> orderHistoryItems,@Nullable ArrayList<TicketHistoryTransaction> ticketHistory, boolean isRestoring) {
        setListShown(true);
        showLoadingView(false);
        if((orderHistoryItems ==null&& ticketHistory!=null) && (mCurrentSelectedHistoryTab ==TICKET_TAB)) {
            // Ticket results are not paged, so the list is replaced whole and mCurrentPage goes
            // back to 0.
            if (ticketHistory.size() > 0) {
                mCurrentPage = 0;
                getOrderHistoryAdapter().clearOrderHistoryList();
                getOrderHistoryAdapter().notifyDataSetChanged();
                showEmptyTextView(false);

                getOrderHistoryAdapter().addTicketHistoryItems(ticketHistory);

                // On tablets a fresh ticket list opens its first item in the detail pane; a
                // restore keeps the saved choice.
                if (MainFragment.isFragmentContainerTabletSize && !isRestoring) {
                    final Object item = getOrderHistoryAdapter().getItem(0);
                    mOnListItemSelectedListener.onListItemSelected(item);
                }
            } else {
                setEmptyText(getString(R.string.order_history_empty_text));
                showEmptyTextView(true);
            }
        }
        else if((orderHistoryItems !=null)&&(mCurrentSelectedHistoryTab ==ORDERING_TAB)) {
            if (orderHistoryItems.size() <= 0) {
                setEmptyText(getString(R.string.order_history_empty_text));
                showEmptyTextView(true);
            }

            // A swipe refresh replaces the list; otherwise new items are appended to the pages
            // already shown.
            if (isFromSwipeToRefresh()) {
                getOrderHistoryAdapter().clear();
            }

            if (isLoadingMore()) {
                onLoadMoreComplete();
            }

            if (orderHistoryItems.size() > 0) {
                showEmptyTextView(false);
                getOrderHistoryAdapter().addOrderHistoryItems(orderHistoryItems);
                // On a fresh load, the first order of this batch becomes the selected order and is
                // handed to mOnListItemsLoaded; a restore skips this to keep the saved selection.
                if (mOnListItemsLoaded != null && !isRestoring) {
                    final OrderHistoryItem orderHistoryItem = orderHistoryItems.get(0);
                    getOrderHistoryAdapter().setSelectedOrderNumber(orderHistoryItem
                            .getOrderNumber());
                    mOnListItemsLoaded.onListItemsLoaded(orderHistoryItem);
                }
            } else if (mCurrentPage == 0) {
                if (mOnListItemsLoaded != null) {
                    mOnListItemsLoaded.onListItemsLoaded(getString(R.string.lbl_empty));
                }
            }

            // The refresh button is set only on the orders path.
            setHeaderButtons();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (mOnListItemSelectedListener != null) {
            // The tab header view occupies the first list position
            final Object item = getOrderHistoryAdapter().getItem(position - 1);
            // The highlight key is the order number for orders and the reference for tickets; the
            // listener is told about the item either way.
            if(item instanceof OrderHistoryItem && mCurrentSelectedHistoryTab==ORDERING_TAB) {
                getOrderHistoryAdapter().setSelectedOrderNumber(((OrderHistoryItem) item)
                        .getOrderNumber());
            }else if(item instanceof TicketHistoryTransaction && mCurrentSelectedHistoryTab ==TICKET_TAB){
                getOrderHistoryAdapter().setSelectedOrderNumber(((TicketHistoryTransaction)item).getReference());
            }
            mOnListItemSelectedListener.onListItemSelected(item);
        }
    }

    private void performTicketingHistoryRequest(){
        showLoadingView(true);
        // Tickets are fetched for the member id and the device's Android ID, with no page value.
        mTicketListingRequest.getTicketOrderHistory(MemberUtils.memberId(),Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID), new Callback<TicketHistoryResponse>() {
            @Override
            public void onSuccess(TicketHistoryResponse ticketHistoryResponse) {
                // A reply arriving after the fragment is detached is dropped, since getString and
                // the list need a host.
                if (!isAdded()) {
                    return;
                }
                if(ticketHistoryResponse.isSuccess()) {
                    // Kept so onSaveInstanceState can store it, then shown.
                    ticketHistory = ticketHistoryResponse.transactions;
                    setOrderHistoryToAdapter(null, ticketHistoryResponse.transactions,false);
                }else{
                    onFailure(ticketHistoryResponse.getMessage());
                }
                showLoadingView(false);
            }

            @Override
            public void onFailure(PuttiException e) {
                showLoadingView(false);
                onFailure(e.getMessage());

            }

            private void onFailure(String s) {
            }
        });

    }

    private void performOrderHistoryRequest() {
        // The page is formatted with %d, so an mCurrentPage of 2 yields pg=2; rid comes from the
        // theme and udid from ALCUtils.
        final String url = String.format(PuttiService.getCompleteURL("v2/menu_order/my_orders.php?rid=%s&udid=%s&pg=%d&lang=eng"),
                mThemeInfo.getRID(), ALCUtils.getDeviceID(), mCurrentPage);

        mOrderHistoryRequests.getOrderHistoryRequest(url, new Callback<OrderHistory>() {

            @Override
            public void onSuccess(OrderHistory orderHistory) {
                // A reply after the user left has no host for getString or the toolbar.
                if (!isAdded()) {
                    return;
                }
                mOrderHistory = orderHistory;
                // A maintenance status of true means the server is under maintenance
                if (mOrderHistory.getServerMaintenance() != null) {
                    // Items are shown only when the status is false; when it is true, the server's
                    // message is toasted and the list is left as it was.
                    if (!mOrderHistory.getServerMaintenance().isStatus()) {
                        setOrderHistoryToAdapter(mOrderHistory.getItems(),null, false);
                    } else {
                        UIUtils.showMessageToast(getActivity(),
                                mOrderHistory.getServerMaintenance().getMessage());
                    }
                } else {
                    setOrderHistoryToAdapter(orderHistory.getItems(),null, false);
                }

                // Ends the refresh spinner only when this request came from a refresh.
                if (isFromSwipeToRefresh()) {
                    setSwipeToRefreshComplete();
                }

                showLoadingView(false);
            }

            @Override
            public void onFailure(PuttiException retrofitError) {
                // On failure every pending indicator is stopped, whatever started the request, and
                // the shown list is kept.
                setSwipeToRefreshComplete();
                showLoadingView(false);
                onLoadMoreComplete();

            }
        });

        MCLog.e(url);
    }

    private ALCToolbar getMainFragmentToolbar() {
        // Requires the parent fragment to be an OrderHistoryHostFragment; otherwise the cast
        // throws ClassCastException.
        return ((OrderHistoryHostFragment) getParentFragment())
                .getMainFragmentToolbar();
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // A refresh always asks for orders page 0; on the ticket tab, setOrderHistoryToAdapter's
        // tab check ignores the reply.
        mCurrentPage = 0;
        performOrderHistoryRequest();
    }

    private OrderHistoryAdapter getOrderHistoryAdapter() {
        // Created lazily, so callers that run before the first fetch, such as onSaveInstanceState,
        // get an empty adapter instead of null.
        if (getListAdapter() == null) {
            setListAdapter(new OrderHistoryAdapter(this));
        }

        return (OrderHistoryAdapter) getListAdapter();
    }

    @Override
    public ThemeInfo getThemeInfo() {
        return mThemeInfo;
    }
    /**
     * Gives each tab a blank view as content, so the tabs only switch the data while the list
     * below shows it.
     */
    private class EmptyTabFactory implements TabHost.TabContentFactory {
        private Context mContext;

        public EmptyTabFactory(Context context) {
            mContext = context;
        }

        public View createTabContent(String tag) {
            View v = new View(mContext);
            return v;
        }
    }

}
