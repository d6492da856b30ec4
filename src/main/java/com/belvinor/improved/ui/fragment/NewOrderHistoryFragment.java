/*
 * Shows a restaurant's past orders in a list whose header holds up to two icon tabs: menu orders,
 * fetched page by page from the order history service, and ticket transactions, fetched in one
 * call from the ticket listing service. onCreate builds the services and caches. onActivityCreated
 * then runs setupTabHost, initialize and applyTheme in that order: the header and tab state must
 * exist before the first request and before tab icons are built. requestToGetOrderHistory swaps in
 * a fresh adapter, shows any cached data and then starts the network request for the tab held in
 * mCurrentSelectedHistoryTab. Every cached, restored or fetched result ends in
 * setOrderHistoryToAdapter, which fills the adapter and tells the selection listeners.
 */
package com.belvinor.improved.ui.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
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
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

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
import com.belvinor.cache.order_history.OrderHistoryCache;
import com.belvinor.cache.order_history.OrmliteOrderHistoryCache;
import com.belvinor.cache.ticket_history.OrmliteTicketHistoryCache;
import com.belvinor.cache.ticket_history.TicketHistoryCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.improved.ui.adapter.NewOrderHistoryAdapter;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.UIUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import belrinix.utils.MCLog;

/**
 * Passes itself as the OrderHistoryCallback to every NewOrderHistoryAdapter it creates.
 */
public class NewOrderHistoryFragment extends NewBaseListFragment implements NewOrderHistoryAdapter.OrderHistoryCallback {
    private static String LOGID = NewOrderHistoryFragment.class.getSimpleName();

    /**
     * The tags name the two tab specs, and onTabChanged tells the tabs apart by them.
     */
    private static String tab1Tag = "tab_1_tag";
    private static String tab2Tag = "tab_2_tag";
    /**
     * Keys for getThemeInfo().getTabForType. Whether each lookup is non-null decides between the
     * two-tab header and the single-tab setup.
     */
    private static String MENU_TAB_TYPE = "Menu";
    private static String TICKET_TAB_TYPE = "tickets";

    private View mHeaderView;
    private TabHost tabHost;
    private OrderHistoryCache mOrderHistoryCache;
    private TicketHistoryCache mTicketHistoryCache;
    /**
     * Holds the last order history answer, or the cached or restored one. Load-more reads its
     * current page and total page count.
     */
    private OrderHistory mOrderHistory;
    /**
     * Ticket transactions from the cache or the last successful ticket response, shown again at
     * once whenever the ticket tab is chosen.
     */
    private List<TicketHistoryTransaction> ticketHistory;

    private OrderHistoryService mOrderHistoryService;
    private TicketListingService mTicketListingService;

    /**
     * Page index sent as the pg parameter. Load-more raises it, while a refresh, a reload or a new
     * order request sets it back to 0. When it is 0, setOrderHistoryToAdapter replaces the list
     * instead of appending.
     */
    private int mCurrentPage = 0;
    /**
     * 0 means menu orders and 1 means tickets. It picks the request path and decides which item
     * types a click and a fetched result are accepted for.
     */
    private int mCurrentSelectedHistoryTab = 0;
    /**
     * Flag kept alongside the tab index. It is the value saved in the instance state and it keeps
     * a repeated ticket tab event from fetching again.
     */
    private boolean ticketTabSelected = false;
    // Held in a field because the image loader only keeps a weak reference to its target.
    private Target mMenuTabTarget;
    private Target mTicketTabTarget;


    /**
     * Packs rid, themeInfo, featureTab and isTabletSize into the fragment's argument Bundle under
     * fixed keys.
     */
    public static NewOrderHistoryFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, boolean isTabletSize) {
        NewOrderHistoryFragment f = new NewOrderHistoryFragment();
        Bundle b = new Bundle();
        b.putString("rid", rid);
        b.putParcelable("themeInfo", themeInfo);
        b.putParcelable("featureTab", tab);
        b.putBoolean("isTabletSize", isTabletSize);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before onActivityCreated, because initialize and the cache loads there use
        // them straight away.
        mOrderHistoryService = new RetrofitOrderHistoryService();
        mTicketListingService = new RetrofitTicketListingService();
        mOrderHistoryCache = new OrmliteOrderHistoryCache(getContext());
        mTicketHistoryCache = new OrmliteTicketHistoryCache(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // initialize reads this flag to decide whether the order history is restored at all.
        outState.putBoolean("order_history_tab_selected", ticketTabSelected);
        // The last answer holds only the last page fetched, so the orders of every page the list
        // shows are saved in its place, and a restore after load-more shows them all.
        if (mOrderHistory != null && !ticketTabSelected && getOrderHistoryAdapter().getCount() > 0) {
            ArrayList<OrderHistoryItem> shownItems = new ArrayList<>();
            for (int i = 0; i < getOrderHistoryAdapter().getCount(); i++) {
                shownItems.add((OrderHistoryItem) getOrderHistoryAdapter().getItem(i));
            }
            mOrderHistory.setItems(shownItems);
        }
        // This may be null if no answer had arrived yet; initialize then requests again.
        outState.putParcelable("order_history", mOrderHistory);
        outState.putInt("current_page", mCurrentPage);
        // The adapter's selected order number is saved so the highlighted row survives recreation.
        outState.putString("order_no", getOrderHistoryAdapter().getSelectedOrderNumber());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListDividerColor(ALCUtils.getColorInt(getThemeInfo().getMenuCategoryBGColor()));

        setEnableSwipeToRefresh(!isTabletSize()); // swipe to refresh only on phones

        // Must come before initialize, which sets the adapter and makes the first request, and
        // before applyTheme, which builds the tab indicators on tabHost. In the single-tab case it
        // also fixes which history type the first request fetches.
        setupTabHost();

        initialize(savedInstanceState);

        // Runs after initialize, so a first request for the ticket tab made there finds
        // ticketHistory still null and shows data only once the network answers.
        loadTicketHistoryFromCache(); // loads ticket history data from db cache

        applyTheme(getThemeInfo());
    }

    @Override
    protected void applyTheme(final ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);

        // remove all tabs if any. prevent duplicate generation of tabs on retaining of instance.
        if (tabHost.getTabWidget() != null) {
            // getTabWidget() stays null until setup() runs, and setupTabHost calls setup() only
            // when both tab types exist. With a single tab, no indicators are built, and neither
            // getTabForType lookup below can return null.
            tabHost.clearAllTabs();

            //region Menu Tab Menu
            Bitmap icTabMenuOrder = getThemeInfo().getTabForType(MENU_TAB_TYPE).getTabBitmap();
            // The downloaded bitmap is stored back on the theme tab, so a later applyTheme takes
            // the else branch without a network call.
            if (icTabMenuOrder == null) { // tab icon may be available but no icon bitmap downloaded yet, so convert the bitmap from url
                mMenuTabTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        getThemeInfo().getTabForType(MENU_TAB_TYPE).setTabBitmap(bitmap);
                        Drawable menuTab = new BitmapDrawable(getResources(), bitmap);
                        // SRC_IN keeps the icon's shape (its alpha) and paints it entirely in the
                        // header background colour.
                        menuTab.setColorFilter(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()), PorterDuff.Mode.SRC_IN);
                        // The tab is added only when the download finishes, so its position
                        // follows the order in which the callbacks arrive. onTabChanged matches
                        // tabs by tag, not by index.
                        tabHost.addTab(tabHost.newTabSpec(tab1Tag).setIndicator("", menuTab).setContent(new EmptyTabFactory(getContext())));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // On a failed download the theme's placeholder image stands in, so the
                        // menu tab still appears.
                        tabHost.addTab(tabHost.newTabSpec(tab1Tag)
                                .setIndicator("", themeInfo.getPlaceHolderImage())
                                .setContent(new EmptyTabFactory(getContext())));
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                // The placeholder goes to onPrepareLoad, which does nothing with it.
                Picasso.with(getActivity())
                        .load(getThemeInfo().getTabForType(MENU_TAB_TYPE).getImgUrl2x())
                        .placeholder(R.drawable.ic_blank_img)
                        .into(mMenuTabTarget);
            } else {    // no need to request network just load from the memory
                Drawable menuOrder = new BitmapDrawable(getResources(), icTabMenuOrder);
                menuOrder.setColorFilter(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()), PorterDuff.Mode.SRC_IN);
                tabHost.addTab(tabHost.newTabSpec(tab1Tag)
                        .setIndicator("", menuOrder)
                        .setContent(new EmptyTabFactory(getContext())));

            }
            //endregion

            //region Ticketing Tab Menu
            Bitmap icTabTicketMenuOrder = getThemeInfo().getTabForType(TICKET_TAB_TYPE).getTabBitmap();
            if (icTabTicketMenuOrder == null) { // tab icon may be available but no icon bitmap downloaded yet, so convert the bitmap from url
                mTicketTabTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        getThemeInfo().getTabForType(TICKET_TAB_TYPE).setTabBitmap(bitmap);
                        Drawable ticketTab = new BitmapDrawable(getResources(), bitmap);
                        ticketTab.setColorFilter(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()), PorterDuff.Mode.SRC_IN);
                        tabHost.addTab(tabHost.newTabSpec(tab2Tag)
                                .setIndicator("", ticketTab)
                                .setContent(new EmptyTabFactory(getContext())));
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // As with the menu tab, a failed icon still yields a ticket tab that shows
                        // the placeholder.
                        tabHost.addTab(tabHost.newTabSpec(tab2Tag)
                                .setIndicator("", themeInfo.getPlaceHolderImage())
                                .setContent(new EmptyTabFactory(getContext())));
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                Picasso.with(getActivity())
                        .load(getThemeInfo().getTabForType(TICKET_TAB_TYPE).getImgUrl2x())
                        .placeholder(R.drawable.ic_blank_img)
                        .into(mTicketTabTarget);
            } else {
                Drawable ticketMenuOrder = new BitmapDrawable(getResources(), icTabTicketMenuOrder);
                ticketMenuOrder.setColorFilter(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()), PorterDuff.Mode.SRC_IN);
                tabHost.addTab(tabHost.newTabSpec(tab2Tag)
                        .setIndicator("", ticketMenuOrder)
                        .setContent(new EmptyTabFactory(getContext())));
            }
            //endregion

            TabWidget widget = tabHost.getTabWidget();
            // Tints the background of every tab present when this loop runs. Tabs added later by
            // the download callbacks keep their own background.
            for (int i = 0; i < widget.getChildCount(); i++) {
                View v = widget.getChildAt(i);
                Drawable d = v.getBackground();
                d.setColorFilter(ALCUtils.getColorInt(getThemeInfo().getHeaderBGColor()), PorterDuff.Mode.SRC_IN);
                // Goes through the helper below because View.setBackground exists only from API
                // 16.
                setBackground(v, d);
            }

        }
    }


    private void initialize(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the flag and page index. mCurrentSelectedHistoryTab is not part of the
            // saved state.
            ticketTabSelected = savedInstanceState.getBoolean("order_history_tab_selected");
            mCurrentPage = savedInstanceState.getInt("current_page");

            // restore the order history only when the ticket tab is not selected
            if (!ticketTabSelected) {
                mOrderHistory = savedInstanceState.getParcelable("order_history");
                if (mOrderHistory != null) {
                    // isRestoring true keeps the tablet auto-selection from overriding the order
                    // number restored just below.
                    setOrderHistoryToAdapter(mOrderHistory.getItems(), null, true);
                } else {
                    // Nothing was saved when the first answer had not arrived yet.
                    requestToGetOrderHistory();
                }
            }
            // Set even on the ticket tab. The saved value is null when nothing was selected.
            getOrderHistoryAdapter().setSelectedOrderNumber(savedInstanceState.getString("order_no"));
        } else {
            // first time: request the order history immediately
            requestToGetOrderHistory();
        }

        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mOrderHistory != null && mCurrentSelectedHistoryTab == 0) {
                    // Page numbers arrive as strings and are parsed; a non-numeric value throws
                    // NumberFormatException. Example: current "0" and total "3" give next page 1,
                    // and 1 < 3, so it fetches. At current "2", next page 3 is not below 3, so
                    // loading stops.
                    int currentPage = Integer.parseInt(mOrderHistory.getCurrentPage()) + 1;

                    // check whether the api reports more pages to show
                    if (currentPage < Integer.parseInt(mOrderHistory.getTotalPageNumber())) {
                        // Because mCurrentPage is no longer 0, setOrderHistoryToAdapter appends
                        // the new page to the rows already shown.
                        mCurrentPage++;
                        performOrderHistoryRequest();
                    } else {
                        onLoadMoreComplete();
                    }

                } else {
                    // when no order history has been loaded yet, or the ticket tab is shown
                    onLoadMoreComplete();
                }
            }
        });

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnListItemSelectedListener != null) {
                    // Position 0 of the ListView is the tab header view, so the adapter index is
                    // one less. Example: tapping the first order row gives position 1, which is
                    // item 0.
                    Object item = getOrderHistoryAdapter().getItem(position - 1);
                    // The type check is paired with the tab index, so an item of the other history
                    // type never sets the selection. The listener still receives the item.
                    if (item instanceof OrderHistoryItem && mCurrentSelectedHistoryTab == 0) {
                        // remember the order no for order detail ordering.
                        getOrderHistoryAdapter().setSelectedOrderNumber(((OrderHistoryItem) item).getOrderNumber());
                    } else if (item instanceof TicketHistoryTransaction && mCurrentSelectedHistoryTab == 1) {
                        // remember the order no for order detail ordering.
                        getOrderHistoryAdapter().setSelectedOrderNumber(((TicketHistoryTransaction) item).getReference());
                    }

                    mOnListItemSelectedListener.onListItemSelected(item);
                }
            }
        });
    }


    private void setupTabHost() {

        // Inflated with no parent, then handed to the ListView as a header view.
        // getOrderHistoryAdapter later unwraps the HeaderViewListAdapter that the list holds.
        mHeaderView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.list_top_tabs, null, false);
        mHeaderView.setVisibility(View.VISIBLE);
        getListView().addHeaderView(mHeaderView);

        tabHost = (TabHost) getView().findViewById(R.id.list_top_tabs_tab_host);

        boolean menuOrder = getThemeInfo().getTabForType(MENU_TAB_TYPE) != null;
        boolean ticketOrder = getThemeInfo().getTabForType(TICKET_TAB_TYPE) != null;
        // Both tab types must exist for the tab bar to be shown and set up.
        if (menuOrder && ticketOrder) { // if there are two tabs, setup tab hosts with two tabs icon
            tabHost.setVisibility(View.VISIBLE);

            // setup() must run before any addTab in applyTheme; it is also what makes
            // getTabWidget() non-null.
            tabHost.setup();
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    // Clears the previous tab's empty message before the new tab's data arrives.
                    showEmptyTextView(false);

                    // Assumes the parent is NewOrderHistoryHostFragment, as getMainFragmentToolbar
                    // does.
                    if (isTabletSize()) {
                        // remove any detailed fragment if any when tab is clicked
                        ((NewOrderHistoryHostFragment) getParentFragment()).hideDetailFragment(true);
                    }

                    // The menu tab always fetches again, from page 0.
                    if (tab1Tag.equals(tabId)) {
                        ticketTabSelected = false;
                        mCurrentSelectedHistoryTab = 0;
                        requestToGetOrderHistory();
                    }

                    // Entered only while the flag is still false, so a repeated change event for
                    // an already selected ticket tab does not fetch again.
                    if (tab2Tag.equals(tabId) && !ticketTabSelected) {
                        ticketTabSelected = true;
                        mCurrentSelectedHistoryTab = 1;
                        requestToGetOrderHistory();
                    }
                }
            });

        } else { // this is only for only one tab available by API
            // A single API tab: only a menu tab gives 0/false. Only a ticket tab, or no tab at
            // all, gives 1/true.
            mCurrentSelectedHistoryTab = menuOrder ? 0 : 1;
            ticketTabSelected = menuOrder ? false : true;
        }
    }

    /**
     * Puts a reload button on the parent's toolbar. setOrderHistoryToAdapter calls this after each
     * menu order result is handled.
     */
    private void setHeaderButtons() {
        getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new,
                getString(R.string.toolbar_btn_refresh),
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        GAUtils.trackEvent(getTab().getTitle(), getString(R.string.button_reload));
                        mIsSwipeToRefresh = true;
                        showLoadingView(true);
                        // Like a pull refresh, the reload starts again from page 0.
                        mCurrentPage = 0;
                        // Always asks for menu orders, the only history type whose path installs
                        // this button.
                        performOrderHistoryRequest();
                        return true;
                    }
                });
    }

    private void requestToGetOrderHistory() {
        // Empties the current adapter and then replaces it with a new one, so rows and the
        // selected order number of the other tab are gone before new data comes in.
        getOrderHistoryAdapter().clearOrderHistoryList();
        getOrderHistoryAdapter().notifyDataSetChanged();
        setListAdapter(new NewOrderHistoryAdapter(this, isTabletSize()));

        switch (mCurrentSelectedHistoryTab) {
            case 0:
                mCurrentPage = 0;
                // Cached data is shown at once, and the network answer shown later replaces it
                // because mCurrentPage is 0.
                loadOrderHistoryFromCache(); // first, set the cache order history data to be good behavior for UI. then, request again
                performOrderHistoryRequest();
                break;
            case 1:
                // load ticket history data when the history data is not null.
                if (ticketHistory != null) {
                    // isRestoring true stops cached tickets from auto-opening the first item on
                    // tablets; the network answer that follows does that.
                    setOrderHistoryToAdapter(null, ticketHistory, true);
                }
                performTicketingHistoryRequest();
                break;
            default:
                MCLog.d(NewOrderHistoryFragment.class.getSimpleName(), "unsupported history type");
        }
    }

    // get order history from cache if any
    private void loadOrderHistoryFromCache() {

        // The cache is keyed by restaurant id and tab index and holds one page, the one saved
        // last. It also replaces mOrderHistory, which load-more reads. isRestoring false lets the
        // first cached order be reported as loaded.
        mOrderHistory = mOrderHistoryCache.get(mRID, getTab().getIndex());
        if (mOrderHistory != null) {
            setOrderHistoryToAdapter(mOrderHistory.getItems(), null, false);
        }
    }

    // get ticket history from cache if any
    private void loadTicketHistoryFromCache() {
        // Only fills the field; the tickets are displayed when the ticket tab requests them.
        ticketHistory = mTicketHistoryCache.get(mRID, getTab().getIndex());
    }

    @TargetApi(16)
    private void setBackground(View v, Drawable d) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // setBackgroundDrawable is the pre-API 16 name for the same call.
            v.setBackgroundDrawable(d);
        } else {
            v.setBackground(d);
        }
    }

    /**
     * Exactly one of the two lists is expected to be non-null. Each branch also checks the current
     * tab index, so a result for the tab no longer shown changes nothing.
     */
    private void setOrderHistoryToAdapter(@Nullable List<OrderHistoryItem> orderHistoryItems, @Nullable List<TicketHistoryTransaction> ticketHistory, boolean isRestoring) {
        setListShown(true);
        showLoadingView(false);

        if (orderHistoryItems == null && ticketHistory != null && mCurrentSelectedHistoryTab == 1) {

            // Tickets always replace the whole list, because they have no paging. mCurrentPage is
            // reset to 0 to match.
            if (ticketHistory.size() > 0) {
                mCurrentPage = 0;
                getOrderHistoryAdapter().clearOrderHistoryList();
                getOrderHistoryAdapter().notifyDataSetChanged();
                showEmptyTextView(false);
                getOrderHistoryAdapter().addTicketHistoryItems(ticketHistory);

                // On tablets the first ticket opens in the detail pane at once, except when the
                // data is cached or restored.
                if (isTabletSize() && !isRestoring) {
                    Object item = getOrderHistoryAdapter().getItem(0);
                    mOnListItemSelectedListener.onListItemSelected(item);
                }

            } else {
                setEmptyText(getString(R.string.order_history_empty_text));
                showEmptyTextView(true);
            }

        } else if (orderHistoryItems != null && mCurrentSelectedHistoryTab == 0) {

            if (orderHistoryItems.size() <= 0) {
                setEmptyText(getString(R.string.order_history_empty_text));
                showEmptyTextView(true);
            }

            // A swipe or reload starts the list over before this batch is added.
            if (isFromSwipeToRefresh()) {
                getOrderHistoryAdapter().clear();
            }

            // Ends the load-more footer state whether the page was empty or not.
            if (isLoadingMore()) {
                onLoadMoreComplete();
            }

            if (orderHistoryItems.size() > 0) {
                showEmptyTextView(false);
                // Page 0 replaces and later pages append. Example: page 0 with 10 orders shows 10
                // rows, and a load-more page 1 with 10 more shows 20.
                if (mCurrentPage == 0) {
                    getOrderHistoryAdapter().clearOrderHistoryList();
                }
                getOrderHistoryAdapter().addOrderHistoryItems(orderHistoryItems);

                // The first order of this batch becomes the selected order and is reported. Only
                // isRestoring suppresses this, so pages appended by load-more report their own
                // first item too.
                if (mOnListItemsLoaded != null && !isRestoring) {

                    OrderHistoryItem orderHistoryItem = orderHistoryItems.get(0);
                    getOrderHistoryAdapter().setSelectedOrderNumber(orderHistoryItem.getOrderNumber());
                    mOnListItemsLoaded.onListItemsLoaded(orderHistoryItem);
                }
            } else {
                // An empty first page reports the empty label text in place of an order item.
                if (mCurrentPage == 0 && mOnListItemsLoaded != null) {
                    mOnListItemsLoaded.onListItemsLoaded(getString(R.string.lbl_empty));
                }
            }

            setHeaderButtons();
        }
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        if (mOnListItemSelectedListener != null) {
            // Same logic as the click listener set in initialize: the header row shifts positions
            // by one, and the selection is set only when the item type matches the shown tab.
            Object item = getOrderHistoryAdapter().getItem(position - 1);
            if (item instanceof OrderHistoryItem && mCurrentSelectedHistoryTab == 0) {
                // remember the order no for order detail ordering.
                getOrderHistoryAdapter().setSelectedOrderNumber(((OrderHistoryItem) item).getOrderNumber());
            } else if (item instanceof TicketHistoryTransaction && mCurrentSelectedHistoryTab == 1) {
                // remember the order no for order detail ordering.
                getOrderHistoryAdapter().setSelectedOrderNumber(((TicketHistoryTransaction) item).getReference());
            }

            mOnListItemSelectedListener.onListItemSelected(item);
        }
    }

    private void performTicketingHistoryRequest() {
        showLoadingView(true);
        // Tickets are looked up by member id and the device's ANDROID_ID, with no page parameter.
        mTicketListingService.getTicketOrderHistory(MemberUtils.memberId(),
                Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID), new Callback<TicketHistoryResponse>() {
                    @Override
                    public void onSuccess(TicketHistoryResponse ticketHistoryResponse) {
                        // Callbacks can arrive after the fragment was removed; without this guard,
                        // getContext() and getTab() would be used while detached.
                        if (isAdded()) {

                            if (ticketHistoryResponse.isSuccess()) {
                                ticketHistory = ticketHistoryResponse.transactions;

                                // The cache is written before display, so the next ticket tab
                                // switch shows this list right away.
                                mTicketHistoryCache.save(ticketHistory, mRID, getTab().getIndex());
                                setOrderHistoryToAdapter(null, ticketHistoryResponse.transactions, false);
                            } else {
                                // If the API reports failure, only its message is shown; the
                                // cached list and the rows on screen are left as they are.
                                Toast.makeText(getContext(), ticketHistoryResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }

                            if (isFromSwipeToRefresh()) {
                                setSwipeToRefreshComplete();
                            }
                            showLoadingView(false);
                        }
                    }

                    @Override
                    public void onFailure(PuttiException ex) {
                        if (isAdded()) {
                            // Ends the refresh and loading indicators, then shows a short error
                            // toast.
                            setSwipeToRefreshComplete();
                            showLoadingView(false);
                            PuttiExceptionHandler.showErrorToast(getContext(), ex, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    // API request for order history
    private void performOrderHistoryRequest() {
        showLoadingView(true);

        // pg comes from mCurrentPage, which starts at 0 and is reset to 0 by a refresh and by
        // a new order list. mid is appended only when a member id exists.
        String url = String.format(PuttiService.getCompleteURL("v2/menu_order/my_orders.php?rid=%s&udid=%s&pg=%d&lang=eng"),
                mRID, ALCUtils.getDeviceID(), mCurrentPage);
        String memberId = MemberUtils.memberIdOrNull();
        if (memberId != null) {
            url += "&mid=" + memberId;
        }

        // MCLog.e below logs the request URL once the request is issued.
        mOrderHistoryService.getOrderHistoryRequest(url, new Callback<OrderHistory>() {
            @Override
            public void onSuccess(OrderHistory orderHistory) {
                // check fragment is still attached to activity after callback response.
                if (isAdded()) {
                    mOrderHistory = orderHistory;
                    // The saved object is this single page, so the cache always keeps the page
                    // that arrived last.
                    mOrderHistoryCache.save(mOrderHistory, mRID, getTab().getIndex());

                    // An absent maintenance block counts as normal service. When its status is
                    // true, only the message toast is shown and the list keeps its rows.
                    if (mOrderHistory.getServerMaintenance() != null) {
                        // show the maintenance message when the server is in maintenance
                        if (!(mOrderHistory.getServerMaintenance().isStatus())) {
                            setOrderHistoryToAdapter(mOrderHistory.getItems(), null, false);
                        } else {
                            UIUtils.showMessageToast(getActivity(), mOrderHistory.getServerMaintenance().getMessage());
                        }
                    } else {
                        setOrderHistoryToAdapter(orderHistory.getItems(), null, false);
                    }

                    if (isFromSwipeToRefresh()) {
                        setSwipeToRefreshComplete();
                    }
                    showLoadingView(false);
                }
            }

            @Override
            public void onFailure(PuttiException ex) {
                // Clears every pending indicator (refresh, loading and load-more) so the list can
                // be pulled or scrolled again.
                setSwipeToRefreshComplete();
                showLoadingView(false);
                onLoadMoreComplete();
            }
        });
        MCLog.e(url);
    }

    private NewALCToolbar getMainFragmentToolbar() {
        // Requires the parent to be NewOrderHistoryHostFragment; the toolbar belongs to it.
        return ((NewOrderHistoryHostFragment) getParentFragment()).getToolbar();
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // Unlike requestToGetOrderHistory, this keeps the current adapter. The page 0 answer then
        // replaces its rows.
        mCurrentPage = 0; // reset the page when refreshing the data.
        if (mCurrentSelectedHistoryTab == 1) {
            performTicketingHistoryRequest();
        } else {
            performOrderHistoryRequest();
        }
    }

    private NewOrderHistoryAdapter getOrderHistoryAdapter() {
        // Creates an adapter lazily, so callers such as onSaveInstanceState always get one.
        if (getListAdapter() == null) {
            setListAdapter(new NewOrderHistoryAdapter(this, isTabletSize()));
        }

        // ListView keeps the header-wrapped adapter, so the cast goes through
        // HeaderViewListAdapter to the adapter that was set.
        return (NewOrderHistoryAdapter) ((HeaderViewListAdapter) getListView().getAdapter()).getWrappedAdapter();
    }

    /**
     * Both tabs share the list below the header, so each tab's own content is an empty View.
     */
    private class EmptyTabFactory implements TabHost.TabContentFactory {

        private Context mContext;

        public EmptyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(mContext);
            return view;
        }
    }
}
