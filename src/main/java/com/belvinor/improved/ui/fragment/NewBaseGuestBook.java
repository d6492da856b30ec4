/*
 * A base fragment that shows a list in a RecyclerView and an optional map page, inside a ViewPager
 * with sliding tabs, with loading, empty and swipe-to-refresh states. onCreate builds a Google
 * Play Services location client, which is connected in onStart and disconnected in onStop.
 * onConnected and getLocation cache the last known fix in GlobalVariables, and getLocation falls
 * back to that cache. Views are looked up in onCreateView, so theming, list, tab and paging
 * helpers need it to have run first. Swipe refresh and scroll-to-end paging share the
 * mIsSwipeToRefresh and mIsLoadingMore flags, which callers clear through
 * setSwipeToRefreshComplete and onLoadMoreComplete.
 */
package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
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
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.BaseActivity;
import com.belvinor.ui.BaseRecyclerViewMapFragment;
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

public class NewBaseGuestBook extends FeatureFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = BaseRecyclerViewMapFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance: once any instance shows the location-provider
     * alert, no instance shows it again while the class stays loaded.
     */
    private static boolean hasShownGpsAlert = false;
    /**
     * Request code handed to GooglePlayServicesUtil.getErrorDialog when Play Services reports a
     * user-recoverable error.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private NewALCToolbar mToolbar;
    private RecyclerView mRecyclerView;
    private MapView mMapView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mMainLayout;
    private View mListContainer;
    private TextView mEmptyTextView;
    private ImageView mEmptyImageView;

    private View mLoadingView;
    /**
     * Lets setListShown act only when the requested state differs from the current one.
     */
    private boolean mListShown;
    /**
     * Built in onCreate and tied to the start/stop lifecycle: connected in onStart, disconnected
     * in onStop.
     */
    private GoogleApiClient mLocationClient;
    private LocationManager mLocationManager;
    private AlertDialog mLocationAlertDialog;
    private RecyclerViewPositionHelper mRecyclerViewHelper;

    /**
     * Alpha strings passed to ALCUtils.getColorIntWithAlpha for the divider colour. Tablets use
     * the 25% value with the body font colour; other sizes use the 50% value with the title font
     * colour.
     */
    private String OPACITY_50PERCENT_HEX = "80";
    private String OPACITY_25PERCENT_HEX = "40";

    /**
     * Created once per fragment instance and exposed to subclasses for guest book requests.
     */
    protected GuestBookService guestBookService = new RetrofitGuestBookService();

    /**
     * Kept so setupListDividers can remove the previous divider before adding a new one; without
     * this, each theme change would stack another divider.
     */
    private SimpleDividerItemDecoration mDividerItemDecoration;
    private SlidingTabLayout mSlidingTabLayout = null;
    private ViewPager mViewPager = null;


    public interface OnListItemSelectedListener {

        public void onListItemSelected(Object item);
    }

    public interface OnListItemsLoaded {

        public void onListItemsLoaded(Object items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onStart, because onStart connects it; getActivity() must
        // already be non-null at this point.
        initLocationClient();
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // Touches the toolbar, layouts, tab strip and swipe layout, so it depends on onCreateView
        // having assigned them. It ends by rebuilding the dividers so their colour follows the new
        // theme.
        mToolbar.setThemeInfo(themeInfo);
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        mMainLayout.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        mListContainer.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        mEmptyTextView.setTextColor(ALCUtils.getColorInt(themeInfo.getTitleFontColor()));
        mEmptyTextView.setTypeface(themeInfo.getTitleFontTypeface());
        mSlidingTabLayout.setSelectedIndicatorColors(ALCUtils.getColorInt(themeInfo.getHeaderColor()));
        mSlidingTabLayout.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        setupListDividers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container. The views are assigned first, then swipe
        // refresh is wired to them.
        final View v = inflater.inflate(R.layout.fragment_new_guest_book, container, false);
        initViews(v);
        initSwipeToRefresh();
        return v;
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    private void initViews(View v) {
        mToolbar = v.findViewById(R.id.toolbar_base);
        // The toolbar stays hidden unless a subclass overrides hasToolbar to return true, since
        // the default is false.
        UIUtils.setVisible(mToolbar, hasToolbar());
        mSwipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = v.findViewById(R.id.recyclerView);
        mMainLayout = v.findViewById(R.id.main_layout);
        mMapView = v.findViewById(R.id.mapview);
        mListContainer = v.findViewById(R.id.listContainer);
        mEmptyTextView = v.findViewById(R.id.empty_text);
        mEmptyImageView = v.findViewById(R.id.empty_image);
        mLoadingView = v.findViewById(R.id.loading_indicator);
        // Set to true first so the next call sees a change. setListShown(false, false) then hides
        // the list container without animation and shows the loading indicator.
        mListShown = true;
        setListShown(false, false);
        setupListRecyclerView();
        // Two tabs when hasMapTab is true (the default), otherwise one. Position 0 gets the list
        // label and any other position gets the map label.
        setupSlidingTabs(v, hasMapTab() ? 2 : 1, new SlidingTabInterface() {

            @Override
            public String titleForTab(int position) {
                return getString(position == 0 ? R.string.tab_list_lbl : R.string.tab_map_lbl);
            }
        });
        setupToolBarButtons();
    }

    /**
     * Also gates MapView lifecycle forwarding and switchToMapTab; a subclass returning false gets
     * a single, hidden tab strip.
     */
    public boolean hasMapTab() {
        return true;
    }

    /**
     * Default vertical linear list; setupGridRecyclerView and updateGridRecyclerViewColumns
     * replace this layout manager.
     */
    public void setupListRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public boolean isDualScrollOnOrientation() {
        return true;
    }

    public void setupGridRecyclerView(int numColumns, int itemSpacing) {
        updateGridRecyclerViewColumns(numColumns);
        if (itemSpacing > 0) {
            // Integer division halves the spacing for the outer padding. For example, itemSpacing
            // 10 gives padding valueToDp(5) on each side and item gaps of valueToDp(10);
            // itemSpacing 5 gives padding valueToDp(2). Zero or negative spacing adds neither.
            int recyclerViewPadding = ALCUtils.valueToDp(itemSpacing / 2);
            mRecyclerView.setPadding(recyclerViewPadding, recyclerViewPadding, recyclerViewPadding, recyclerViewPadding);
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(ALCUtils.valueToDp(itemSpacing)));
        }
    }

    public void updateGridRecyclerViewColumns(int numColumns) {
        // A new GridLayoutManager is installed each call. GridLayoutManager is a
        // LinearLayoutManager, so setupListDividers still reads its orientation.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numColumns));
    }

    public void setupListDividers() {
        if (mDividerItemDecoration != null) {
            mRecyclerView.removeItemDecoration(mDividerItemDecoration);
        }
        // Tablets get a fainter divider based on the body font colour; other sizes get the title
        // font colour at half opacity.
        int dividerColor = isTabletSize() ? ALCUtils.getColorIntWithAlpha(getThemeInfo().getBodyFontColor(), OPACITY_25PERCENT_HEX) :
                ALCUtils.getColorIntWithAlpha(getThemeInfo().getTitleFontColor(), OPACITY_50PERCENT_HEX);
        // Vertical is the fallback when the layout manager is missing or is not a
        // LinearLayoutManager.
        int orientation = LinearLayoutManager.VERTICAL;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        }
        mDividerItemDecoration = new SimpleDividerItemDecoration(getActivity(), orientation, dividerColor);
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
        // Forces the RecyclerView to re-apply decorations so the new divider shows without waiting
        // for a data change.
        mRecyclerView.invalidateItemDecorations();
    }

    public void setBackgroundColor(int color) {
        mMainLayout.setBackgroundColor(color);
        mListContainer.setBackgroundColor(color);
    }

    private void setupToolBarButtons() {
        if (hasToolbar()) {
            // Runs from initViews, after mToolbar is assigned, and only when the toolbar is
            // visible.
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Back navigation pops this fragment through the navigation listener; it does
                    // nothing while no listener is set.
                    if (mFragmentNavigationListener != null) {
                        mFragmentNavigationListener.removeFragmentFromTop(NewBaseGuestBook.this);
                    }
                }
            });
        }
    }

    public NewALCToolbar getToolbar() {
        return mToolbar;
    }

    public boolean hasToolbar() {
        return false;
    }

    public void setListShown(boolean shown, boolean animate) {
        // Returns early when the state is unchanged, so repeated calls don't restart fades. The
        // hidden container is INVISIBLE rather than GONE, so it keeps its layout space.
        if (mListShown != shown) {
            mListShown = shown;
            if (shown) {
                if (animate) {
                    mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                }
                mListContainer.setVisibility(View.VISIBLE);
            } else {
                if (animate) {
                    mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                }
                mListContainer.setVisibility(View.INVISIBLE);
            }
            // The loading indicator is always set to the opposite of the list's visibility.
            showLoadingView(!shown);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Animated variant; setListShownNoAnimation below is the instant one.
     */
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    public void showEmptyImageView(boolean shown) {
        mEmptyImageView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    protected void setEmptyViewImage(int imageResId) {
        mEmptyImageView.setImageResource(imageResId);
    }

    public void showEmptyTextView(boolean shown) {
        mEmptyTextView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setEmptyText(CharSequence text) {
        mEmptyTextView.setText(text);
    }

    public void showLoadingView(boolean show) {
        // GONE removes the indicator from layout instead of just hiding it.
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected boolean isLoading() {
        // The hosting activity must be a BaseActivity, or this cast throws ClassCastException.
        return ((BaseActivity) getActivity()).isLoading();
    }

    protected void initSwipeToRefresh() {
        // Swipe is disabled by default, but the listener is attached anyway, so a later
        // setEnableSwipeToRefresh(true) is all a subclass needs.
        setEnableSwipeToRefresh(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    public void showRefreshLoadingView() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public boolean isFromSwipeToRefresh() {
        return mIsSwipeToRefresh;
    }

    /**
     * True from beginRefreshRequest until setSwipeToRefreshComplete. While set, it also blocks
     * scroll-triggered paging.
     */
    public boolean mIsSwipeToRefresh = false;

    @Override
    public void onRefresh() {
        // A swipe arriving while a refresh is already running is ignored. Without a network, the
        // spinner is stopped at once and a no-network alert is shown.
        if (!mIsSwipeToRefresh) {
            if (ALCUtils.isNetworkAvailable(getActivity())) {
                beginRefreshRequest();
            } else {
                setSwipeToRefreshComplete();
                UIUtils.showNoNetworkAlert(getActivity());
            }
        }
    }

    /**
     * Hides the full-screen loading indicator because the swipe spinner shows progress. Whatever
     * issues the request must later call setSwipeToRefreshComplete, or later swipes and load-more
     * stay blocked.
     */
    protected void beginRefreshRequest() {
        mIsSwipeToRefresh = true;
        showLoadingView(false);
    }

    public void setEnableSwipeToRefresh(boolean enabled) {
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    public void setSwipeToRefreshComplete() {
        mIsSwipeToRefresh = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    protected OnListItemSelectedListener mOnListItemSelectedListener;

    public void setOnListItemSelectedListener(OnListItemSelectedListener listener) {
        mOnListItemSelectedListener = listener;
    }

    protected OnListItemsLoaded mOnListItemsLoaded;

    public void setOnListItemsLoaded(OnListItemsLoaded listener) {
        mOnListItemsLoaded = listener;
    }

    public interface OnLoadMoreListener {

        public void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set when a page load starts and cleared only by onLoadMoreComplete; it stops one scroll
     * gesture from firing several loads.
     */
    private boolean mIsLoadingMore = false;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    private int mCurrentScrollState;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
        // Passing null leaves any scroll listener already set in place, because registration is
        // skipped.
        registerOnScrollListener();
    }

    private void registerOnScrollListener() {
        if (mOnLoadMoreListener != null) {
            mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(getRecyclerView());
            // setOnScrollListener replaces any single listener set before, so registering again
            // does not stack listeners.
            getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Stored so onScrolled can ignore the idle state and trigger paging only
                    // during a drag or fling.
                    mCurrentScrollState = newState;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();
                    // Load more once the end of the list is reached while the user is scrolling
                    if (visibleItemCount != totalItemCount) {
                        // Example: with 20 items, 6 attached children and the first visible at 14,
                        // 14 + 6 = 20 ≥ 20, so the end is reached. With 6 of 6 items attached, the
                        // outer check skips paging entirely.
                        boolean isLastItem = (firstVisibleItem + visibleItemCount >= totalItemCount);
                        // Paging is skipped while a page or a swipe refresh is in flight, when
                        // there is no network, or when the list is idle.
                        if (!mIsLoadingMore && !mIsSwipeToRefresh && ALCUtils.isNetworkAvailable(getActivity()) && isLastItem && mCurrentScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                            // Set before the callback so later onScrolled events in the same fling
                            // don't request the same page again.
                            mIsLoadingMore = true;
                            onLoadMore();
                        }
                    }
                }
            });
        }
    }

    public void onLoadMore() {
        if (mOnLoadMoreListener != null) {
            // Hides the full-screen loading indicator before handing off to the listener; a null
            // listener makes this a no-op.
            showLoadingView(false);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public void onLoadMoreComplete() {
        // Must be called when a page finishes or fails; otherwise mIsLoadingMore stays true and
        // paging stops for good.
        mIsLoadingMore = false;
    }

    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The connection is asynchronous; onConnected caches the first fix once it completes.
        mLocationClient.connect();
    }

    @Override
    public void onStop() {
        // The client is disconnected before super.onStop() so location work ends while the
        // fragment is still attached.
        mLocationClient.disconnect();
        super.onStop();
    }

    private void initLocationClient() {
        mLocationClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean servicesConnected() {
        // Returns true only on SUCCESS. For user-recoverable errors it shows the Play Services
        // dialog; for other errors it only logs.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(
                        resultCode,
                        getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                MCLog.e(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Checks Play Services, may show the provider alert, then reads the fused last location and
     * caches it when non-null. Any exception is printed and swallowed. If no fresh fix was
     * obtained, the cached GlobalVariables location is returned, which is null when nothing was
     * ever stored.
     */
    public Location getLocation() {
        Location currentLocation = null;
        try {
            if (servicesConnected()) {
                MCLog.e(TAG, "Google play service available");
                showLocationProviderAlert();
                currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
                if (null != currentLocation) {
                    GlobalVariables.getInstance().setCurrentLocation(currentLocation);
                }
            } else {
                MCLog.e(TAG, "Google play service not available");
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        if (currentLocation == null) {
            currentLocation = GlobalVariables.getInstance().getCurrentLocation();
        }
        return currentLocation;
    }

    private void showLocationProviderAlert() {
        // Only shown when both network and GPS providers are off and no instance has shown it yet.
        if (!isLocationProvidersEnabled() && !hasShownGpsAlert) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.alert_gps_providers_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.btn_gsp_settings),
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog, final int id) {
                                    // The flag is set before leaving for the system location
                                    // settings screen.
                                    GlobalVariables.isComingFromOutsideApp = true;
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                    .setNegativeButton(getString(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
            // Kept in a field so onDestroy can dismiss it while the window still exists.
            mLocationAlertDialog = builder.create();
            mLocationAlertDialog.show();
            hasShownGpsAlert = true;
        }
    }

    protected MapView getMapView() {
        return mMapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs its host's lifecycle events forwarded; each forward is gated by hasMapTab
        // and a non-null view.
        if (hasMapTab() && (getMapView() != null)) {
            getMapView().onResume();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (hasMapTab() && (getMapView() != null)) {
            getMapView().onLowMemory();
        }
    }

    @Override
    public void onPause() {
        // The map is paused before super.onPause(), mirroring onResume, which resumes it after
        // super.
        if (hasMapTab() && (getMapView() != null)) {
            getMapView().onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // A still-visible provider alert is dismissed before teardown.
        if (mLocationAlertDialog != null && mLocationAlertDialog.isShowing()) {
            mLocationAlertDialog.dismiss();
        }
        super.onDestroy();
        if (hasMapTab() && (getMapView() != null)) {
            getMapView().onDestroy();
        }
    }

    private boolean isLocationProvidersEnabled() {
        // True when either the network or the GPS provider is on; the alert needs both to be off.
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * No action is taken; getLocation still falls back to the cached location.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Caches the first fix available after connecting. A null result (no fix yet) leaves any
        // earlier cached location unchanged.
        Location currentLocation = LocationServices.FusedLocationApi
                .getLastLocation(mLocationClient);
        if (null != currentLocation) {
            GlobalVariables.getInstance().setCurrentLocation(currentLocation);
        }
    }

    protected void setupSlidingTabs(View v, int count, SlidingTabInterface callback) {
        // The adapter is attached before setViewPager so the tab strip can read titles. The
        // adapter count starts at 0 until setSlidingTabCount sets it.
        TabViewPagerAdapter viewPagerAdapter = new TabViewPagerAdapter(callback);
        mViewPager = v.findViewById(R.id.view_pager);
        mViewPager.setAdapter(viewPagerAdapter);
        mSlidingTabLayout = v.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator_simple, R.id.title);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        // The first tab's title doubles as the tab strip's content description.
        mSlidingTabLayout.setContentDescription(callback.titleForTab(0));
        setSlidingTabCount(count);
    }

    protected void setSlidingTabCount(int count) {
        // The cast assumes setupSlidingTabs installed this adapter. The tab strip is re-bound
        // after the count changes so its tabs are rebuilt, and it is hidden when there is one tab
        // or none.
        TabViewPagerAdapter adapter = (TabViewPagerAdapter) mViewPager.getAdapter();
        adapter.setCount(count);
        mSlidingTabLayout.setVisibility(count <= 1 ? View.GONE : View.VISIBLE);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    protected void hideSlidingTabs() {
        mSlidingTabLayout.setVisibility(View.GONE);
    }

    protected void switchToMapTab() {
        if (hasMapTab()) {
            // Page 1 is the map page. The switch scrolls smoothly and does nothing when hasMapTab
            // is false.
            mViewPager.setCurrentItem(1, true);
        }
    }

    protected void switchToListTab() {
        mViewPager.setCurrentItem(0, true);
    }

    protected int getCurrentTab() {
        return mViewPager.getCurrentItem();
    }

    interface SlidingTabInterface {

        public String titleForTab(int position);
    }

    /**
     * Creates no pages of its own: instantiateItem returns the ViewPager's existing child at that
     * position. The list and map views must therefore already be children of the pager, in tab
     * order. isViewFromObject matches by identity.
     */
    private class TabViewPagerAdapter extends PagerAdapter {

        private int mCount;
        private final SlidingTabInterface mCallback;

        public TabViewPagerAdapter(SlidingTabInterface callback) {
            mCallback = callback;
        }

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
            return view == (View) object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCallback.titleForTab(position);
        }

        public void setCount(int count) {
            // notifyDataSetChanged makes the ViewPager re-read getCount, so the new page count
            // takes effect.
            mCount = count;
            notifyDataSetChanged();
        }
    }
}
