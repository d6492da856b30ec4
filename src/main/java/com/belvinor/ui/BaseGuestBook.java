package com.belvinor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.API.network.guestbook.GuestBookService;
import com.belvinor.API.network.guestbook.RetrofitGuestBookService;
import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.SlidingTabLayout;
import com.belvinor.ui.widget.recycler.RecyclerViewPositionHelper;
import com.belvinor.ui.widget.recycler.SimpleDividerItemDecoration;
import com.belvinor.ui.widget.recycler.SpaceItemDecoration;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.MapView;

import belrinix.utils.MCLog;

/**
 *
 * <code><pre>
 * CLASS PURPOSE:
 * 		This is a base class fragment that implements a RecyclerView and GoogleMaps MapView
 * 	    that are switched through a ViewPager. It is also used to show any error text
 * 	    and image if there is no content to show.
 * </pre></code>
 *
 */
public class BaseGuestBook extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Log lines from this class carry BaseRecyclerViewMapFragment's simple name as their tag.
     */
    private static final String LOGID = BaseRecyclerViewMapFragment.class.getSimpleName();

    private View mMainLayout;
    private ALCToolbar mToolbar;
    private RecyclerView mRecyclerView;

    private View mListContainer;

    private ImageView mEmptyImageView;
    private TextView mEmptyTextView;
    private boolean mListShown;

    private MapView mMapView;

    private String OPACITY_50PERCENT_HEX = "80";
    private String OPACITY_25PERCENT_HEX = "40";

    // First we need a Location Client to test location services
    private GoogleApiClient mLocationClient;
    private LocationManager mLocationManager;
    private AlertDialog mLocationAlertDialog;
    /**
     * Static, so the alert appears at most once per process across all instances; nothing shown
     * here resets it.
     */
    private static boolean hasShownGpsAlert = false;


    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    protected OnListItemSelectedListener mOnListItemSelectedListener;
    protected OnListItemsLoaded mOnListItemsLoaded;

    private SlidingTabLayout mSlidingTabLayout = null;
    private ViewPager mViewPager = null;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    public ThemeInfo mThemeInfo;

    public boolean mIsSwipeToRefresh = false;

    private boolean mIsLoadingMore = false;
    private OnLoadMoreListener mOnLoadMoreListener;

    public interface OnListItemSelectedListener {
        /**
         * Fragment communication through Interface for list item selection.
         */
        void onListItemSelected(Object object);
    }

    public interface OnListItemsLoaded {
        void onListItemsLoaded(Object object);
    }

    public interface OnLoadMoreListener {
        /**
         * Interface for when load more is triggered by user by scrolling
         * to the last of the RecyclerView.
         */
        void onLoadMore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocationClient();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_book, container, false);

        // Setup the views
        initViews(view);
        initSwipeToRefresh();
        return view;
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }


    /**
     * Setup the custom controls
     *
     * @param v
     */
    private void initViews(View v) {
        mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, hasToolbar());

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);

        //Setup the RecyclerView
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        mMainLayout = v.findViewById(R.id.main_layout);
        mMapView = (MapView) v.findViewById(R.id.mapview);
        mListContainer = v.findViewById(R.id.listContainer);

        //Setup the empty view when no content was loaded
        mEmptyTextView = (TextView) v.findViewById(R.id.empty_text);
        mEmptyImageView = (ImageView) v.findViewById(R.id.empty_image);

        // Starting from true lets the next call get past the early return in setListShown, so the
        // list container is hidden and the loading view shown on first layout; with the default
        // false that call would do nothing.
        mListShown = true;
        setListShown(false, false);
        setupListRecyclerView();

        // One tab for the list, plus one when the map tab is enabled.
        int numOfTabs = 1;
        if (hasMapTab()) {
            numOfTabs++;
        }

        setupSlidingTabs(v, numOfTabs, new SlidingTabInterface() {
            public String titleForTab(int position) {
                // Position 0 is the list; any other position gets the map label.
                return getString(position == 0 ? R.string.tab_list_lbl : R.string.tab_map_lbl);
            }
        });

        // mThemeInfo is read here and has no default, so it must be assigned before the view is
        // created or this throws NullPointerException.
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        mMainLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        mListContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        mEmptyTextView.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
        mEmptyTextView.setTypeface(mThemeInfo.getTitleFontTypeface());
        setupToolBarButtons();
    }

    /**
     * Check if you have another tab showing a different view
     * For example, if you have a Map tab
     */
    public boolean hasMapTab() {
        // Defaults to true. Overriding with false drops the map tab and also stops lifecycle calls
        // being forwarded to the MapView.
        return true;
    }

    /**
     * Setup the default vertical RecyclerView orientation to use
     */
    public void setupListRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Return True if you want the user to be able to scroll in both the vertical and horizontal orientations.
     */
    public boolean isDualScrollOnOrientation() {
        return true;
    }

    /**
     * Setup the default grid recyclerview orientation to use
     */
    public void setupGridRecyclerView(int NUMOFCOLUMNS, int SPACING) {
        updateGridRecyclerViewColumns(NUMOFCOLUMNS);

        // Setup optional padding and space between list elements
        if (SPACING > 0) {
            // Integer division: SPACING 5 gives a padding of 2 before dp conversion. Each call
            // adds another decoration, so calling this twice doubles the item spacing.
            int RECYCLERVIEWPADDING = ALCUtils.valueToDp(SPACING / 2);
            mRecyclerView.setPadding(RECYCLERVIEWPADDING, RECYCLERVIEWPADDING, RECYCLERVIEWPADDING, RECYCLERVIEWPADDING);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(ALCUtils.valueToDp(SPACING)));
        }
    }

    /**
     * Update the number of columns for the grid recyclerview orientation
     */
    public void updateGridRecyclerViewColumns(int NUMOFCOLUMNS) {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), NUMOFCOLUMNS));
    }

    /**
     * Setup the divider for the list recyclerview orientation
     */
    public void setupListDividers() {
        // If tablet then divider color opacity will be lower than than for the phone
        int color = getResources().getBoolean(R.bool.is_tablet)
                ? ALCUtils.getColorIntWithAlpha(mThemeInfo.getBodyFontColor(), OPACITY_25PERCENT_HEX)
                : ALCUtils.getColorIntWithAlpha(mThemeInfo.getTitleFontColor(), OPACITY_50PERCENT_HEX);
        // Vertical is the fallback when the manager is not a LinearLayoutManager; a
        // GridLayoutManager is one, so its orientation is used. Each call adds another divider
        // decoration.
        int orientation = LinearLayoutManager.VERTICAL;
        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if ((layoutManager != null)
                && (layoutManager instanceof LinearLayoutManager)) {
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        }
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), orientation, color));
    }

    /**
     * Change the background color of the main background and the container for the listview/gridview that is rendered on runtime
     */
    public void setBackgroundColor(int iColor) {
        mMainLayout.setBackgroundColor(iColor);
        mListContainer.setBackgroundColor(iColor);
    }

    private void setupToolBarButtons() {
        if (hasToolbar()) {

            //Back button
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppClient.popTopFragment();
                }
            });
        }
    }

    /**
     * Get the ALCToolbar. YOU MUST OVERRIDE hasToolbar() TO SHOW IT
     */
    public ALCToolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Override if you want to show the ALCToolbar for a particular fragment
     */
    public boolean hasToolbar() {
        // Read during view creation, so an override must return its final answer before
        // onCreateView.
        return false;
    }


    public void setListShown(boolean shown, boolean animate) {
        // Repeated calls with the same state are no-ops and do not touch the loading view either.
        if (mListShown == shown) {
            return;
        }
        mListShown = shown;
        if (shown) {
            if (animate) {
                mListContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            }
            mListContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mListContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
            }
            // INVISIBLE rather than GONE keeps the container's space in the layout while hidden.
            mListContainer.setVisibility(View.INVISIBLE);
        }
        //always show loading view unless isShown is set to true
        showLoadingView(!shown);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }


    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    public void showEmptyImageView(boolean show){
        mEmptyImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void setEmptyViewImage(int resId){
        mEmptyImageView.setImageResource(resId);
    }

    public void showEmptyTextView(boolean show){
        mEmptyTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setEmptyText(CharSequence text) {
        mEmptyTextView.setText(text);
    }


    /**
     * Does nothing while detached. The host activity must be a BaseActivity or the cast throws.
     */
    public void showLoadingView(boolean show) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingView(show);
        }
    }

    /**
     * No detached check here, unlike showLoadingView; calling this without an activity throws
     * NullPointerException.
     */
    protected boolean isLoading() {
        return ((BaseActivity) getActivity()).isLoading();
    }

    /**
     * Setup swipe to refresh RecyclerView mechanics
     */
    protected void initSwipeToRefresh() {
        // Set the color for the swipe to refresh view
        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));

        // Disable by default
        setEnableSwipeToRefresh(false);
        // The listener is attached even though the gesture starts disabled; the gesture does
        // nothing until setEnableSwipeToRefresh(true).
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Start swipe to refresh spinner on user swipe down on RecyclerView
     */
    public void showRefreshLoadingView() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Checks if the list was loaded through the swipetorefresh progress dialog or full screen loader
     */
    public boolean isFromSwipeToRefresh() {
        return mIsSwipeToRefresh;
    }

    @Override
    public void onRefresh() {
        //Fire callback if not already loading
        if (!mIsSwipeToRefresh) {
            // A refresh is ignored while another is in flight. When offline the spinner is stopped
            // at once so it does not keep spinning.
            if (ALCUtils.isNetworkAvailable(getActivity())) {
                beginRefreshRequest();
            } else {
                setSwipeToRefreshComplete();
                UIUtils.showNoNetworkAlert(getActivity());
            }
        }
    }

    /**
     * Start a layout refresh request
     */
    protected void beginRefreshRequest() {
        // While this flag is set, further refreshes and load-more are blocked until
        // setSwipeToRefreshComplete clears it. The full-screen loader is hidden because the swipe
        // spinner shows progress instead.
        mIsSwipeToRefresh = true;
        showLoadingView(false);
    }

    /**
     * Set swipe to refresh capability to enabled or disabled
     */
    public void setEnableSwipeToRefresh(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * Once loading is complete you need to set the UI back to normal
     */
    public void setSwipeToRefreshComplete() {
        mIsSwipeToRefresh = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Set the OnListItemSelectedListener to the parent Activity that extends BaseActivty
     */
    public void setOnListItemSelectedListener(OnListItemSelectedListener onListItemSelectedListener) {
        mOnListItemSelectedListener = onListItemSelectedListener;
    }

    public void setOnListItemsLoaded(OnListItemsLoaded onListItemsLoaded) {
        mOnListItemsLoaded = onListItemsLoaded;
    }

    /**
     * Set the OnLoadMoreListener to the parent Activity that extends BaseActivity
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // setOnScrollListener keeps a single listener, so registering replaces any earlier one.
        // Passing null leaves the previous listener attached, but onLoadMore then does nothing.
        mOnLoadMoreListener = onLoadMoreListener;
        registerOnScrollListener();
    }

    private int visibleItemCount, totalItemCount, firstVisibleItem, mCurrentScrollState;
    private RecyclerViewPositionHelper mRecyclerViewHelper;

    /**
     * Handle the OnScrollListener for list view to check when you are at the end of the list and
     * provide a callback to grab more items dynamically
     */
    private void registerOnScrollListener() {
        if (mOnLoadMoreListener != null) {
            mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(getRecyclerView());
            getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    mCurrentScrollState = newState;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();

                    // When every item is already on screen there is nothing to scroll to, so
                    // load-more is never triggered. Example: first visible 15, 5 visible, 20 total
                    // gives 15 + 5 >= 20, which triggers.
                    if (visibleItemCount != totalItemCount) {
                        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
                        // Load-more is also held back during a swipe refresh, when offline, and
                        // when the list is idle, so scroll events from layout changes that the
                        // user did not start are ignored.
                        if (!mIsLoadingMore && !mIsSwipeToRefresh
                                && ALCUtils.isNetworkAvailable(getActivity())
                                && loadMore && mCurrentScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                            // The flag is raised before the callback so later scroll events do not
                            // fire it again; onLoadMoreComplete must be called or load-more stays
                            // blocked for good.
                            mIsLoadingMore = true;
                            onLoadMore();
                        }
                    }
                }
            });
        }
    }

    /**
     * When load more is triggered then fire callback
     */
    public void onLoadMore() {
        if (mOnLoadMoreListener != null) {
            // The full-screen loader is hidden because loading more appends to a list that is
            // already visible.
            showLoadingView(false);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Once loading is complete you need to set the load more flag back to false
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
    }

    /**
     * Checks if user is actively loading more content via scrolling and checking for end of RecyclerView
     */
    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    GuestBookService guestBookRequests = new RetrofitGuestBookService();

    @Override
    public void onStart() {
        super.onStart();
        // Connect the location client
        mLocationClient.connect();
    }

    @Override
    public void onStop() {
        // Disconnect the location client
        mLocationClient.disconnect();
        super.onStop();
    }

    /**
     * Runs from onCreate, when the fragment already has its activity; the client is connected in
     * onStart.
     */
    private void initLocationClient() {
        // Create the GoogleApiClient for location services
        mLocationClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean servicesConnected() {
        boolean isConnected = false;

        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        // If Google Play services is available
        if (resultCode == ConnectionResult.SUCCESS) {
            isConnected = true;
        }
        // Google Play services was not available for some reason
        else {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Display an error dialog
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST);
                // The error dialog is shown, but this method still returns false, so the caller
                // skips the location lookup this time.
                dialog.show();
            } else {
                MCLog.e(LOGID, "This device is not supported.");
            }
        }

        return isConnected;
    }

    /**
     * A fresh fused location is tried first and cached globally. If that yields nothing or throws,
     * the last cached global value is returned. The result is null when neither exists.
     */
    public Location getLocation() {
        Location currentLocation = null;
        try {
            if (servicesConnected()) {
                MCLog.e(LOGID, "Google play service available");
                // The dialog does not block; the location lookup below runs whether or not it is
                // shown.
                showLocationProviderAlert();
                currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
                if (currentLocation != null) {
                    GlobalVariables.getInstance().setCurrentLocation(currentLocation);
                }
            } else {
                MCLog.e(LOGID, "Google play service not available");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (currentLocation == null) {
            currentLocation = GlobalVariables.getInstance().getCurrentLocation();
        }

        return currentLocation;
    }

    private void showLocationProviderAlert() {
        if (!isLocationProvidersEnabled()) {
            if (!hasShownGpsAlert){
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.alert_gps_providers_message))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.btn_gsp_settings),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        GlobalVariables.isComingFromOutsideApp = true;
                                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                }).setNegativeButton(getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });

                mLocationAlertDialog = builder.create();
                mLocationAlertDialog.show();
                // Set only after the dialog is shown, so a lookup while providers are enabled does
                // not use up the one alert.
                hasShownGpsAlert = true;
            }
        }
    }

    protected MapView getMapView(){
        return mMapView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Handle the rest of the MapView lifecycle now:
        if (hasMapTab() && getMapView() != null) {
            getMapView().onResume();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Handle the rest of the MapView lifecycle now:
        if (hasMapTab() && getMapView() != null) {
            getMapView().onLowMemory();
        }
    }

    @Override
    public void onPause() {
        // The MapView needs the fragment's lifecycle forwarded. Pause reaches the map before
        // super, mirroring resume, which reaches it after super.
        if (hasMapTab() && getMapView() != null) {
            getMapView().onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handle the rest of the MapView lifecycle now:
        if (hasMapTab() && getMapView() != null) {
            getMapView().onDestroy();
        }
    }

    private boolean isLocationProvidersEnabled() {
        // Either the network or the GPS provider is enough to skip the alert.
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A null last location leaves the previously cached global value in place.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        if (currentLocation != null) {
            GlobalVariables.getInstance().setCurrentLocation(currentLocation);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }


    // With this interface you can manually set the tab titles for example 0 can be
    //the title for the first tab etc.. Through a switch statement etc..
    interface SlidingTabInterface {
        String titleForTab(int position);
    }

    private class TabViewPagerAdapter extends PagerAdapter {
        private final SlidingTabInterface mCallback;
        private int mCount;

        public TabViewPagerAdapter(SlidingTabInterface callback) {
            mCallback = callback;
        }

        /**
         * Pages are not inflated here; the pager's existing child at the same index is returned,
         * so the layout must hold the page views as direct children in tab order (list first, then
         * map). A count larger than the child count yields null pages.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View v = mViewPager.getChildAt(position);
            return v;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCallback.titleForTab(position);
        }

        public void setCount(int count) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

    protected void setupSlidingTabs(View v, int numOfTabs, final SlidingTabInterface callback) {
        TabViewPagerAdapter viewPagerAdapter = new TabViewPagerAdapter(callback);

        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        mViewPager.setAdapter(viewPagerAdapter);

        mSlidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.sliding_tabs);

        // Use a custom layout with centered text for these tabs. Note that the layout must have a TextView
        // whose ID is R.id.title.
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator_simple, R.id.title);
        // Make these tabs fill the width of the window.
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        // The strip's content description is the first tab's title, whatever tab is selected.
        mSlidingTabLayout.setContentDescription(callback.titleForTab(0));

        setSlidingTabCount(numOfTabs);

        int mHeaderColor = ALCUtils.getColorInt(mThemeInfo.getHeaderColor());
        mSlidingTabLayout.setSelectedIndicatorColors(mHeaderColor);

        int bgColor = ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor());
        mSlidingTabLayout.setBackgroundColor(bgColor);
    }

    /**
     * One tab or fewer hides the strip entirely. The pager is bound again after the count changes
     * so the strip reflects the new count.
     */
    protected void setSlidingTabCount(int count) {
        TabViewPagerAdapter adapter = ((TabViewPagerAdapter) mViewPager.getAdapter());
        adapter.setCount(count);
        mSlidingTabLayout.setVisibility(count <= 1 ? View.GONE : View.VISIBLE);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    protected void hideSlidingTabs() {
        mSlidingTabLayout.setVisibility(View.GONE);
    }

    protected void switchToMapTab() {
        if (hasMapTab()) {
            // Index 1 is the map page; the call is ignored when there is no map tab.
            mViewPager.setCurrentItem(1, true);
        }
    }

    protected void switchToListTab() {
        mViewPager.setCurrentItem(0, true);
    }

    protected int getCurrentTab() {
        return mViewPager.getCurrentItem();
    }


}
