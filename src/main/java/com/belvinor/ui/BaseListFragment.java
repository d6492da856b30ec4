/*
 * A shared base for list screens. It inflates one layout holding a toolbar, a push-notification
 * bar, a swipe-to-refresh list with empty-state views, a map view and a list/map tab strip over a
 * ViewPager, and colours them from mThemeInfo, which must be set before the view is created.
 * Subclasses steer the layout by overriding hasToolbar and hasMapTab. Swipe refresh and paged
 * "load more" share two busy flags that block each other, so subclasses must end each request with
 * setSwipeToRefreshComplete or onLoadMoreComplete. A Google Play services location client is built
 * in onCreate, connected in onStart and disconnected in onStop; the last known location is cached
 * in GlobalVariables, and periodic updates run only after setLocationChangeListener.
 */
package com.belvinor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.AppClient;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.ui.widget.ListSwipeRefreshLayout;
import com.belvinor.ui.widget.SlidingTabLayout;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.MapView;

import belrinix.utils.MCLog;

/**
 * Registers itself as refresh listener and as Google API connection callback. Its own
 * onLocationChanged is empty: periodic fixes go to the listener passed to
 * setLocationChangeListener instead.
 */
public class BaseListFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String LOGID = BaseListFragment.class.getSimpleName();
    /**
     * Request code handed to the Play services error dialog so the host activity can recognise the
     * resolution result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private ALCToolbar mToolbar;
    private View mRootContainer;
    private TextView mEmptyTextView;
    private ImageView mEmptyImageView;
    private ListSwipeRefreshLayout mSwipeRefreshLayout;
    public ThemeInfo mThemeInfo;
    /**
     * Current visibility of the list container; setListShown returns early when the requested
     * state equals this value.
     */
    private boolean mListShown;
    private View mListContainer;
    private MapView mMapView;
    private LocationManager mLocationManager;
    private GoogleApiClient mLocationClient;
    /**
     * Static, so it is shared by every instance: once any fragment of this class has shown the
     * provider alert, no instance shows it again while the class stays loaded.
     */
    private static boolean hasShownGpsAlert = false;
    private AlertDialog mLocationAlertDialog;

    protected OnListItemSelectedListener mOnListItemSelectedListener;
    protected OnListItemsLoaded mOnListItemsLoaded;
    /**
     * True from beginRefreshRequest until setSwipeToRefreshComplete; while set, new
     * pull-to-refresh gestures and load-more triggers are both ignored.
     */
    public boolean mIsSwipeToRefresh = false;
    protected SlidingTabLayout mSlidingTabLayout = null;
    private ViewPager mViewPager = null;
    private LocationListener mLocationListener;
    /**
     * Set by setLocationChangeListener; gates starting updates in onConnected and onResume and
     * stopping them in onPause.
     */
    private boolean mIsRequestingLocationUpdate = false;
    private LocationRequest mLocationRequest;
    private View mPushNotificationBar;
    private SwitchCompat mPushToggleBtn;
    private LinearLayout mRootContainerParent;
    /**
     * Last state reported by onScrollStateChanged; load-more is not triggered while this is
     * SCROLL_STATE_IDLE.
     */
    private int mCurrentScrollState;
    /**
     * True from the moment load-more fires until onLoadMoreComplete, which prevents duplicate page
     * requests from repeated onScroll callbacks.
     */
    private boolean mIsLoadingMore = false;
    private View mFooterView;
    protected View mBottomBarView;
    private ListView mList;
    private OnLoadMoreListener mOnLoadMoreListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is already attached at onCreate, which the client builder and the
        // LocationManager lookup both need.
        initLocationClient();
    }



    /**
     * to be implemented by subclasses to specify whether or not the fragment
     * has PinnedSectionListView cells
     */
    public boolean isPinnedSectionListView() {
        return false;
    }

    /**
     * to be implemented by subclasses to specify whether or not the fragment
     * has maps involved
     */
    public boolean hasMapTab() {
        return false;
    }

    /**
     * to be implemented by subclasses to specify whether or not the fragment
     * has tool bar
     */
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        initViews(view);
        return view;
    }

    protected void setMarginLayout(int marginLayout_dp) {
        // The cast requires the list's layout params to be MarginLayoutParams. setMargins takes
        // pixels, so the argument is applied as raw pixels to the left and right, while top and
        // bottom are reset to 0.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mList.getLayoutParams();
        marginLayoutParams.setMargins(marginLayout_dp,0,marginLayout_dp,0);
        mList.setLayoutParams(marginLayoutParams);
    }

    private void initViews(View v) {
        /** set up tool bar */
        mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, hasToolbar());
        mRootContainer = v.findViewById(R.id.root_container);
        mRootContainerParent = (LinearLayout) v.findViewById(R.id.root_container_parent);

        //set up push notification bar
        mPushNotificationBar = v.findViewById(R.id.push_top_bar);
        mPushToggleBtn = (SwitchCompat) v.findViewById(R.id.push_toggle);
        /** set up refresh layout */
        mSwipeRefreshLayout = (ListSwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        // Needs mSwipeRefreshLayout and mThemeInfo already set; it leaves refreshing disabled
        // until tab 0 is selected or a subclass enables it.
        initSwipeToRefresh();

        /** set up list of the fragment  */
        View rootView = v.findViewById(R.id.pinned_section_listview);
        // The pinned-section list is hidden and the plain android.R.id.list is used instead.
        rootView.setVisibility(View.GONE);
        mList = (ListView) v.findViewById(android.R.id.list);
        mList.setVisibility(View.VISIBLE);

        // The refresh layout is given the list it wraps.
        mSwipeRefreshLayout.setListView(mList);

        mListContainer = v.findViewById(R.id.listContainer);
        mEmptyTextView = (TextView) v.findViewById(android.R.id.empty);
        mEmptyTextView.setVisibility(View.GONE);

        mEmptyImageView = (ImageView) v.findViewById(R.id.empty_image);
        mMapView = (MapView) v.findViewById(R.id.mapview);

        // Forcing the flag to true first makes the following call actually take effect: it hides
        // the container without animation and turns the activity loading view on.
        mListShown = true;
        setListShown(false, false);

        // The footer is only inflated here; it is attached to the list later by
        // setOnLoadMoreListener.
        mFooterView = getActivity().getLayoutInflater().inflate(R.layout.footer_load_more, mList, false);

        // One tab when there is no map, and setSlidingTabCount hides the strip for a count of 1.
        setupSlidingTabs(v, hasMapTab() ? 2 : 1, new SlidingTabInterface() {
            @Override
            public String titleForTab(int index) {
                // return the title of each tab, at 0 position, return the string of list tab othwise return the string of map tab
                return getString(index == 0 ? R.string.tab_list_lbl : R.string.tab_map_lbl);
            }
        });

        /** set up color */
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        mRootContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        mEmptyTextView.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
        mEmptyTextView.setTypeface(mThemeInfo.getTitleFontTypeface());
        mPushNotificationBar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));

        /** bottom bar view */
        mBottomBarView = v.findViewById(R.id.bottom_bar);

        // Runs after mToolbar has been looked up, because it configures that toolbar through
        // getToolbar.
        setupToolBarButtons();
    }

    private void setupToolBarButtons() {
        if (hasToolbar()) {
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow pops the top fragment through AppClient rather than finishing
                    // the activity.
                    AppClient.popTopFragment();
                }
            });
        }
    }

    public ALCToolbar getToolbar() {
        return mToolbar;
    }

    public void setBackgroundColor(int color) {
        mRootContainer.setBackgroundColor(color);
        mListContainer.setBackgroundColor(color);
    }

    /**
     * set lists show separators color
     **/
    protected void showListDividers(boolean enable) {
        if (enable) {
            setListDividerColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
        } else { // hide separators just set height to 0
            // A null divider plus a height of 0 removes the row separators entirely.
            getListView().setDivider(null);
            getListView().setDividerHeight(0);
        }

    }

    protected void setListDividerColor(int color) {
        getListView().setDivider(new ColorDrawable(color));
        getListView().setDividerHeight(1);
        // Alpha 127 of 255 draws the one-pixel divider at roughly half opacity.
        getListView().getDivider().setAlpha(127);
    }

    public void setListShown(boolean shown, boolean animate) {
        // Repeated calls with the same state do nothing, so they neither restart the animation nor
        // toggle the loading view.
        if (mListShown == shown) {
            return;
        }
        mListShown = shown;
        // Without an attached activity the views are left untouched, but mListShown is still
        // updated.
        if (getActivity() != null) {
            if (shown) {
                if (animate) {
                    mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                }
                mListContainer.setVisibility(View.VISIBLE);
            } else {
                if (animate) {
                    mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                }
                // INVISIBLE rather than GONE keeps the container's layout space while loading.
                mListContainer.setVisibility(View.INVISIBLE);
            }
        }
        // The activity loading overlay is the inverse of list visibility: hiding the list shows
        // the overlay, and showing the list hides it.
        showLoadingView(shown ? false : true);

    }


    public void addViewToRootContainerParent(View view){
        // Index 0 inserts the view before all existing children of the parent layout.
        mRootContainerParent.addView(view,0);
    }

    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    public void showEmptyImageView(boolean show) {
        mEmptyImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showEmptyTextView(boolean show) {
        mEmptyTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void setEmptyViewImage(int drawable) {
        mEmptyImageView.setImageResource(drawable);
    }

    @Override
    public void setEmptyText(CharSequence text) {
        mEmptyTextView.setText(text);
    }

    public void showLoadingView(boolean show) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoadingView(show);
        }
    }

    protected boolean isLoading() {
        // Unlike showLoadingView this has no null check, so calling it while detached throws.
        return ((BaseActivity) getActivity()).isLoading();
    }

    protected void setListContainerBGColor(int color) {
        mListContainer.setBackgroundColor(color);
    }

    protected void initSwipeToRefresh() {
        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        // Pull-to-refresh starts disabled; the tab listener re-enables it only when the list tab
        // is selected.
        setEnableSwipeToRefresh(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    public void showRefreshLoadingView() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public boolean isFromSwipeToRefresh() {
        return mIsSwipeToRefresh;
    }

    @Override
    public void onRefresh() {
        // ignore if a refresh is already in progress
        if (mIsSwipeToRefresh)
            return;

        // begin refresh request
        if (ALCUtils.isNetworkAvailable(getActivity())) {
            beginRefreshRequest();
        } else {
            // if no network, just display the no network alert
            setSwipeToRefreshComplete();
            UIUtils.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Subclasses override this to issue their request and call super to set the flag and hide the
     * overlay. They must later call setSwipeToRefreshComplete, or both refresh and load-more stay
     * blocked.
     */
    protected void beginRefreshRequest() {
        // if refresh just started, notify that refresh request starts
        mIsSwipeToRefresh = true;
        showLoadingView(false);
        //if override, call the implementation code in super class
    }

    public void setEnableSwipeToRefresh(boolean enabled) {
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * Clears the busy flag and stops the spinner; it is the required counterpart of
     * beginRefreshRequest.
     */
    public void setSwipeToRefreshComplete() {
        mIsSwipeToRefresh = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * since each fragment has its own relative onListItemSelected, this listener just works as a type of event dispatcher
     * */
    public void setOnListItemSelectedListener(OnListItemSelectedListener onListItemSelectedListener) {
        this.mOnListItemSelectedListener = onListItemSelectedListener;
    }

    /**
     * sets the listener that notifies the parent fragment or activity after list items are loaded
     * */
    public void setOnListItemsLoaded(OnListItemsLoaded onListItemsLoaded) {
        this.mOnListItemsLoaded = onListItemsLoaded;
    }

    /**
     * Must be called after onCreateView, since mList and mFooterView are set there. The footer is
     * added as non-selectable, and its divider is suppressed.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        mOnLoadMoreListener = onLoadMoreListener;
        mList.setFooterDividersEnabled(false);
        mList.addFooterView(mFooterView, null, false);
        registerOnScrollListener();
    }

    private void registerOnScrollListener() {

        // Without a listener no scroll listener is installed, so load-more never triggers.
        if (mOnLoadMoreListener != null){
            mList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // Rows are redrawn once scrolling stops.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        absListView.invalidateViews();
                    }
                    mCurrentScrollState = scrollState;
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // When every row fits on screen there is nothing further to page in, so the
                    // spinner row is hidden.
                    if (visibleItemCount == totalItemCount) {
                        // all items are displayed, so hide footer view
                        showLoadMoreFooter(false);
                        return;
                    }
                    /* check List View has reach the bottom and can be scrolled */
                    boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
                    // skip while loading, refreshing, offline, not at the bottom or not scrolling
                    if (mIsLoadingMore || mIsSwipeToRefresh || !ALCUtils.isNetworkAvailable(getActivity()) || !loadMore || mCurrentScrollState == SCROLL_STATE_IDLE)
                        return;
                    // load more data
                    showLoadMoreFooter(true);
                    // Set before the callback so further onScroll events cannot start a second
                    // page load.
                    mIsLoadingMore = true;
                    onLoadMore();

                }
            });
        }

    }

    private void showLoadMoreFooter(boolean show){
        UIUtils.setVisible(mFooterView.findViewById(R.id.loading_container), show);
    }

    /**
     * Hides the activity overlay so only the footer spinner shows, then delegates to the
     * registered listener.
     */
    public void onLoadMore() {
        if (mOnLoadMoreListener != null){
            showLoadingView(false);
            mOnLoadMoreListener.onLoadMore();
        }

    }

    /**
     * Must be called by the subclass when a page finishes, or load-more stays blocked.
     */
    public void onLoadMoreComplete(){
        mIsLoadingMore = false;
        showLoadMoreFooter(false);
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }


    /**
     * SlidingTabInterface has one method titleForTab, its job is to determine the title for each data tab,
     * because all the lists have similar tabs that all have a two list tab and map tab, Hence we can wrap all tab fragment
     * into a single one.
     */
    interface SlidingTabInterface {
        public String titleForTab(int position);
    }

    public interface OnListItemSelectedListener {
        void onListItemSelected(Object item);
    }

    public interface OnListItemsLoaded {
        void onListItemsLoaded(Object items);
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    /**
     * Creates no pages itself: instantiateItem hands back the ViewPager child already at that
     * position, so the pages are children placed in the layout. Titles come from the callback.
     */
    private class TabViewPagerAdapter extends PagerAdapter {

        private int mCount;
        private final SlidingTabInterface mCallback;

        public TabViewPagerAdapter(SlidingTabInterface callback) {
            mCallback = callback;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View v = null;
            // Returns null when the pager has fewer children than the position.
            v = mViewPager.getChildAt(position);
            return v;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == ((View) o);
        }

        /**
         * at this moment, getPageTitle is used to set text as list tab and map tab
         * */
        @Override
        public CharSequence getPageTitle(int position) {
            return mCallback.titleForTab(position);
        }

        /**
         * notifyDataSetChanged makes the pager re-read getCount after the tab count changes.
         */
        public void setCount(int count) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

    protected void showPushNotificationBar(){
        UIUtils.setVisible(mPushNotificationBar, true);
    }

    protected SwitchCompat getPushToggleButton(){
        return mPushToggleBtn;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Connection is asynchronous; onConnected runs once it succeeds.
        mLocationClient.connect();
    }

    private void initLocationClient() {
        // The fragment itself receives both the connection callbacks and the failure callback.
        mLocationClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Used only to check whether the network or GPS provider is enabled before the settings
        // alert.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Otherwise it shows the resolution dialog
     * when the error is user-recoverable, and logs when it is not.
     */
    private boolean servicesConnected() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        boolean result = true;
        if (ConnectionResult.SUCCESS != resultCode)   // Google Play services was not available for some reason
        {
            result = false;
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Display an error dialog
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.show();
            } else {
                MCLog.e(LOGID, "This device is not supported.");
            }
        }
        return result;
    }

    /**
     * Tries the fused provider's last location and caches any non-null result; otherwise it falls
     * back to the value cached in GlobalVariables. It can still return null when neither source
     * has a fix.
     */
    public Location getLocation() {
        Location location = null;
        try {
            if (servicesConnected()) {
                MCLog.e(LOGID, "Google play service available");
                // May show the provider settings alert before reading the location.
                showLocationProviderAlert();
                location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
                if (location != null)
                    GlobalVariables.getInstance().setCurrentLocation(location);
            } else {
                MCLog.e(LOGID, "Google play service not available");
            }
        } catch (Exception e) {
            // Any exception from the Play services calls is printed and treated as having no
            // location.
            e.printStackTrace();
        }
        if (location == null)
            location = GlobalVariables.getInstance().getCurrentLocation();
        return location;
    }

    public void showLocationProviderAlert() {
        // The alert appears only for map screens, when neither provider is enabled, and only once
        // per class load.
        if (!hasMapTab() || isLocationProvidersEnabled() || hasShownGpsAlert)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.alert_gps_providers_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.btn_gsp_settings), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Opens the system location settings so the user can enable a provider.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)); // go to location settings to enable GPS
                    }
                })
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        mLocationAlertDialog = builder.create();
        mLocationAlertDialog.show();
        // Recorded in the static flag so later instances skip the alert.
        hasShownGpsAlert = true;
    }

    protected MapView getMapView() {
        return mMapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView requires its host to forward lifecycle events, which is done here and in
        // onLowMemory, onPause and onDestroy.
        if (hasMapTab() && getMapView() != null)
            getMapView().onResume();
        // When the client is not yet connected, onConnected starts the updates instead.
        if (mLocationClient != null && mLocationClient.isConnected() && mIsRequestingLocationUpdate)
            startLocationUpdate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (hasMapTab() && getMapView() != null)
            getMapView().onLowMemory();
    }

    @Override
    public void onPause() {
        // The map is paused before super.onPause.
        if (hasMapTab() && getMapView() != null)
            getMapView().onPause();
        super.onPause();
        // Updates are stopped on pause and restarted in onResume while the flag stays set.
        if (mLocationClient != null && mLocationClient.isConnected() && mIsRequestingLocationUpdate)
            stopLocationUpdate();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            // Balances the connect call in onStart.
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An alert still showing is dismissed so it does not outlive the fragment's activity.
        if (mLocationAlertDialog != null && mLocationAlertDialog.isShowing())
            mLocationAlertDialog.dismiss();
        if (hasMapTab() && getMapView() != null)
            getMapView().onDestroy();
    }

    private boolean isLocationProvidersEnabled() {
        // Either the network or the GPS provider counts as enabled.
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Each connection refreshes the cached location in GlobalVariables when a last fix exists.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        if (location != null) {
            GlobalVariables.getInstance().setCurrentLocation(location);
        }
        // Starts updates when a listener was registered before the connection finished.
        if (mIsRequestingLocationUpdate)
            startLocationUpdate();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public void setLocationChangeListener(LocationListener locationListener) {
        // Only prepares the request; updates start on the next onConnected, or on onResume with a
        // connected client. The intervals are 120000 ms (2 min) normally and 30000 ms (30 s) at
        // fastest, at high accuracy.
        this.mIsRequestingLocationUpdate = true;
        this.mLocationListener = locationListener;
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(120000);
        mLocationRequest.setFastestInterval(30000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void stopLocationUpdate() {
        // Removes the same listener that startLocationUpdate registered.
        LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, mLocationListener);
    }

    private void startLocationUpdate() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, mLocationListener);
    }

    protected void setupSlidingTabs(View view, int count, final SlidingTabInterface callback) {
        TabViewPagerAdapter tabsAdapter = new TabViewPagerAdapter(callback);

        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));

        mViewPager.setAdapter(tabsAdapter);

        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);

        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator_simple, R.id.title);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {

                // Pull-to-refresh is allowed only on the list tab (position 0), not on the map
                // tab.
                if (position == 0)
                    setEnableSwipeToRefresh(true);
                else
                    setEnableSwipeToRefresh(false);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mSlidingTabLayout.setViewPager(mViewPager);

        // We know that 0th view indicates the List View, it always there
        mSlidingTabLayout.setContentDescription(callback.titleForTab(0));
        // Applies the count, sets the strip's visibility and rebinds the pager.
        setSlidingTabCount(count);
        mSlidingTabLayout.setSelectedIndicatorColors(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()));
        mSlidingTabLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
    }

    /** set the total count of sliding tabs */
    protected void setSlidingTabCount(int count) {
        TabViewPagerAdapter adapter = (TabViewPagerAdapter) mViewPager.getAdapter(); // get the adapter
        adapter.setCount(count);
        // A count of 1 hides the strip (GONE); a count of 2 shows it.
        mSlidingTabLayout.setVisibility(count <= 1 ? View.GONE : View.VISIBLE); // if count is greater than 1, show the tab, otherwise hide the tab
        // Rebinding makes the strip rebuild its tab views for the new page count.
        mSlidingTabLayout.setViewPager(mViewPager); // connet with the adapter
    }


    protected void hideSlidingTabs(){
        // Hides only the strip; the ViewPager and its adapter's count are unchanged.
        mSlidingTabLayout.setVisibility(View.GONE);
    }

    protected void hideToolBar() {
        mToolbar.setVisibility(View.GONE);
    }

}
