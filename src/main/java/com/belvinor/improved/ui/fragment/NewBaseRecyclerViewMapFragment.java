package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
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

import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.BaseActivity;
import com.belvinor.ui.widget.SlidingTabLayout;
import com.belvinor.ui.widget.recycler.RecyclerViewPositionHelper;
import com.belvinor.ui.widget.recycler.SimpleDividerItemDecoration;
import com.belvinor.ui.widget.recycler.SpaceItemDecoration;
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
 * Base fragment for supporting a recyclerView and map view
 */
public class NewBaseRecyclerViewMapFragment extends FeatureFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private static final String TAG = NewBaseRecyclerViewMapFragment.class.getSimpleName();

    // Define a request code to send to Google Play services
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    // For appending opacity to a base color to create 50% opacity
    private String OPACITY_50PERCENT_HEX = "80";
    private String OPACITY_25PERCENT_HEX = "40";
    /**
     * Views
     */
    // Recycler View
    private RecyclerView mRecyclerView;
    // Map View
    private MapView mMapView;
    // Empty view for when no data is found on a list
    private TextView mEmptyTextView;
    // Empty view for when no data is found on a list
    private ImageView mEmptyImageView;
    // The main list container with the listView and listempty views inside
    private View mListContainer;
    // Background main layout
    private View mMainLayout;
    // Loading indicator layout for replacing list container when loading
    private View mLoadingIndicator;
    // ToolBar for this fragment
    private NewALCToolbar mToolbar;
    // Slider tab layout for switching between list and map views
    private SlidingTabLayout mSlidingTabLayout = null;
    // ViewPager used for containing multiple views depending on what tabs are set
    private ViewPager mViewPager = null;
    // Alert dialog for location providers dialog
    private AlertDialog mLocationAlertDialog;
    // Swipe to refresh layout
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Current scroll state of the recycler view
     */
    private int mCurrentScrollState;
    /**
     * The total number of items in the dataset after the last load
     */
    private int totalItemCount;
    /**
     * The number of item views currently shown in the recycler view
     */
    private int visibleItemCount;
    private int firstVisibleItem;
    /**
     * Helper to determine the position of the recycler view item
     */
    private RecyclerViewPositionHelper mRecyclerViewHelper;

    /**
     * Color values
     */
    protected int onSelectedItemColor;
    protected int deSelectedItemColor;

    // Google play service location provider
    private GoogleApiClient mLocationClient;
    private LocationRequest mLocationRequest;
    private LocationListener mLocationListener;
    /**
     * system location services for getting gps current location
     */
    private LocationManager mLocationManager;
    // Flag for using a location provider
    private boolean mIsRequestingLocationUpdate = false;
    // Is refreshing list content using the swipe to refresh job
    public boolean mIsSwipeToRefresh = false;
    // Is starting a job request for getting new records from API for the list
    private boolean mIsLoadingMore = false;
    // Flag to indicate a provider alert is shown already so it won't show it again
    private static boolean hasShownGpsAlert = false;

    /**
     * divider for dividing items in a list
     */
    private SimpleDividerItemDecoration mSimpleDividerItemDecoration;
    private SpaceItemDecoration itemDecoration;
    /**
     * callback whenever a recyclerview/listView item is selected
     */
    protected OnListItemSelectedListener mOnListItemSelectedListener;
    /**
     * callback to notify any listview items are loaded
     */
    protected OnListItemsLoaded mOnListItemsLoaded;
    /**
     * The list view shown state
     */
    private boolean mListShown;
    /**
     * loads more list items callback
     */
    private OnLoadMoreListener mOnLoadMoreListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocationClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_new_base_recycler_view_map
                , container
                , false);
        initViews(view);
        // init the swipe to refresh layout
        initSwipeToRefresh();
        return view;
    }

    /**
     * View initial setup
     *
     * @param v the parent layout view
     */
    private void initViews(View v) {
        // Deselected items are drawn transparent. The selected colour comes from the theme in
        // applyTheme.
        deSelectedItemColor = getResources().getColor(R.color.transparent);

        // The toolbar is looked up in the layout only when none was given through setToolbar
        // beforehand. Its visibility is applied only in that case.
        if (mToolbar == null) {
            mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
            UIUtils.setVisible(mToolbar, hasToolbar());
        }
        //init swipe to refresh
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mMainLayout = v.findViewById(R.id.main_layout);
        mMapView = (MapView) v.findViewById(R.id.mapview);

        mListContainer = v.findViewById(R.id.listContainer);
        mEmptyTextView = (TextView) v.findViewById(R.id.empty_text);
        mEmptyImageView = (ImageView) v.findViewById(R.id.empty_image);


        // Forces the stored state to "shown" so the next call is not skipped by the early return
        // in setListShown. The list container then starts INVISIBLE with no fade.
        mListShown = true;
        // enabled this first to prevent the loading indicator show upon creation
        setListShown(false, false);

        setupListRecyclerView();

        // The pager gets two tabs when a map is offered, otherwise one. Position 0 is always
        // titled as the list and any other position as the map.
        setupSlidingTabs(v, hasMapTab() ? 2 : 1, new SlidingTabInterface() {
            @Override
            public String titleForTab(int position) {
                return getString(position == 0 ? R.string.tab_list_lbl : R.string.tab_map_lbl);
            }
        });

    }

    /**
     * Override this method if you don't want to include a map view in the sliding layout
     *
     * @return boolean
     */
    public boolean hasMapTab() {
        return true;
    }

    /**
     * Setup the Recycler View list
     */
    public void setupListRecyclerView() {
        // inflate the linearLayoutManager for use in a recycler view list
        // and specify whether its horizontal or vertical scroll
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        if (isDualScrollOnOrientation()) {
            // tablet devices and portrait mode is horizontal scrolling
            boolean isHorizontalScrolling = (isTabletSize() && (getResources().getBoolean(com.belvinor.R.bool.is_portrait)));
            layoutManager.setOrientation(!isHorizontalScrolling ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
        } else {
            // set default to vertical scrolling
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        // set the layout manager to the recycler view
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Override this method if you want to horizontal scroll on orientation
     */
    public boolean isDualScrollOnOrientation() {
        return true;
    }

    /**
     * Setup the recycler view for a grid layout
     *
     * @param numberOfColumns The number of columns to display on a row
     * @param itemSpace       The space between each items (optional) pass in a zero value if you don't want a space
     */
    public void setupGridRecyclerView(int numberOfColumns, int itemSpace) {
        updateGridRecyclerViewColumns(numberOfColumns);
        // Zero or negative spacing leaves the padding and decorations untouched.
        if (itemSpace > 0) {
            // add padding and space between items in the grid layout
            int itemSpaceDP = ALCUtils.valueToDp(itemSpace);
            // The padding is half the requested space, using integer division. For example, 16
            // gives padding from 8 and spacing from 16, while 5 gives padding from 2.
            int padding = itemSpace / 2;
            int paddingDP = ALCUtils.valueToDp(padding);
            mRecyclerView.setPadding(paddingDP, paddingDP, paddingDP, paddingDP);
            // Each call adds another decoration, so calling this more than once stacks spacing.
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(itemSpaceDP));
        }
    }

    /**
     * This replaces whatever layout manager was set before, including the list one from
     * setupListRecyclerView.
     */
    public void updateGridRecyclerViewColumns(int numberOfColumns) {
        // add the Grid layout manager to the recycler view
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numberOfColumns));
    }

    /**
     * Setup the divider for the recycler view list
     */
    public void setupListDividers() {
        // The previous divider is removed first, so repeated calls, for example after a theme
        // change, keep a single divider.
        if (mSimpleDividerItemDecoration != null) {
            mRecyclerView.removeItemDecoration(mSimpleDividerItemDecoration);
        }
        int dividerColor;
        // Tablets use the body font colour at the lower opacity; other sizes use the title font
        // colour at the higher one.
        if (isTabletSize()) {
            // make the divider a little lighter opacity than header
            dividerColor = ALCUtils.getColorIntWithAlpha(getThemeInfo().getBodyFontColor(), OPACITY_25PERCENT_HEX);
        } else {
            dividerColor = ALCUtils.getColorIntWithAlpha(getThemeInfo().getTitleFontColor(), OPACITY_50PERCENT_HEX);
        }
        // use orientation to determine dual scrolls
        int orientation = LinearLayoutManager.VERTICAL;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // GridLayoutManager is also a LinearLayoutManager, so grids get a divider that matches
        // their orientation too. Call this after the layout manager has been chosen.
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        }

        mSimpleDividerItemDecoration = new SimpleDividerItemDecoration(getActivity(), orientation, dividerColor);
        mRecyclerView.addItemDecoration(mSimpleDividerItemDecoration);
        mRecyclerView.invalidateItemDecorations();
    }

    public void setBackgroundColor(int backgroundColor) {
        mMainLayout.setBackgroundColor(backgroundColor);
        mListContainer.setBackgroundColor(backgroundColor);
    }

    public NewALCToolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbar(NewALCToolbar toolbar) {
        this.mToolbar = toolbar;
    }

    public void setLoadingIndicator(View loadingIndicator) {
        this.mLoadingIndicator = loadingIndicator;
    }

    /**
     * Override this method if you don't want to have a toolbar in this class
     *
     * @return boolean
     */
    public boolean hasToolbar() {
        return true;
    }

    public void setListShown(boolean shown, boolean animate) {
        // Repeated calls with the same state do nothing. They neither restart the fade animation
        // nor touch the loading indicator.
        if (mListShown == shown) {
            return;
        }
        mListShown = shown;
        if (getActivity() != null) {
            if (shown) {
                if (animate) {
                    mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_in));
                }
                mListContainer.setVisibility(View.VISIBLE);
            } else {
                if (animate) {
                    mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                            android.R.anim.fade_out));
                }
                // INVISIBLE rather than GONE keeps the container's space in the layout while it is
                // hidden.
                mListContainer.setVisibility(View.INVISIBLE);
            }
        }
        // The loading indicator is always the inverse of the list container. It is only toggled
        // when an indicator was supplied through setLoadingIndicator.
        showLoadingView(!shown ? true : false);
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

    public void showEmptyImageView(boolean show) {
        mEmptyImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void setEmptyViewImage(int resId) {
        mEmptyImageView.setImageResource(resId);
    }

    public void showEmptyTextView(boolean show) {
        mEmptyTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setEmptyText(CharSequence text) {
        mEmptyTextView.setText(text);
    }

    /**
     * shows the loading indicator
     *
     * @param show boolean on whether to show or not
     */
    public void showLoadingView(boolean show) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Override this method for checking the loading status of the list
     *
     * @return boolean
     */
    protected boolean isLoading() {
        // The host activity must be a BaseActivity or this cast throws.
        return ((BaseActivity) getActivity()).isLoading();
    }

    protected void initSwipeToRefresh() {
        // Swipe to refresh starts disabled. Subclasses that support it must call
        // setEnableSwipeToRefresh(true).
        setEnableSwipeToRefresh(false);
        mSwipeRefreshLayout.setOnRefreshListener(NewBaseRecyclerViewMapFragment.this);
    }

    /**
     * Shows the refresh loading indicator, typically to be done by the sub class job request
     */
    public void showRefreshLoadingView() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public boolean isFromSwipeToRefresh() {
        return mIsSwipeToRefresh;
    }

    @Override
    public void onRefresh() {
        // A gesture made while a refresh is still in progress is ignored. The flag stays set until
        // setSwipeToRefreshComplete.
        if (!mIsSwipeToRefresh) {
            // only attempt to refresh the list if not already refreshing.
            if (ALCUtils.isNetworkAvailable(getActivity())) {
                // if a network available, show indicator and run the request job
                beginRefreshRequest();
            } else {
                // else show an alert for no available netowrk
                setSwipeToRefreshComplete();
                UIUtils.showNoNetworkAlert(getActivity());
            }
        }
    }

    /**
     * Starts the running the job from its subclass
     */
    protected void beginRefreshRequest() {
        // Subclasses override this to start their request and should call through. The flag blocks
        // both new refreshes and load-more until setSwipeToRefreshComplete is called.
        mIsSwipeToRefresh = true;
        // hide the main loading indicator
        showLoadingView(false);
    }

    public void setEnableSwipeToRefresh(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * signal the swipe to refresh list load is complete
     */
    public void setSwipeToRefreshComplete() {
        mIsSwipeToRefresh = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The fragment's own listener ignores fixes. Updates are delivered to the listener passed to
     * setLocationChangeListener.
     */
    @Override
    /**
     * Simple Location changed receiver with no action for it
     */
    public void onLocationChanged(Location location) {
    }

    /**
     * applies the theme to the screen
     *
     * @param themeInfo
     */
    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        onSelectedItemColor = ALCUtils.getColorInt(themeInfo.getMenuCategoryBGColor());
        mToolbar.setThemeInfo(themeInfo);
        mMainLayout.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        mListContainer.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        mEmptyTextView.setTextColor(ALCUtils.getColorInt(themeInfo.getTitleFontColor()));
        mEmptyTextView.setTypeface(themeInfo.getTitleFontTypeface());
        // update swipe to refresh
        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        // apply new theme to tabs
        mSlidingTabLayout.setThemeInfo(themeInfo);
        mSlidingTabLayout.setSelectedIndicatorColors(ALCUtils.getColorInt(themeInfo.getHeaderColor()));
        mSlidingTabLayout.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
    }

    /**
     * Sets the item click listener on selected item
     *
     * @param listener
     */
    public void setOnListItemSelectedListener(OnListItemSelectedListener listener) {
        mOnListItemSelectedListener = listener;
    }

    /**
     * Set the onListItemsLoaded callback to be called whenever a list is done loading its items
     *
     * @param onListItemsLoaded
     */
    public void setOnListItemsLoaded(OnListItemsLoaded onListItemsLoaded) {
        mOnListItemsLoaded = onListItemsLoaded;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
        // Registering the scroll listener here means paging is wired up only once a load-more
        // listener exists.
        registerOnScrollListener();
    }

    /**
     * Setup a scroll listener for loading for more items
     */
    private void registerOnScrollListener() {
        if (mOnLoadMoreListener != null) {
            // used for finding the first visible and last
            // visible items in a recycler view
            mRecyclerViewHelper = RecyclerViewPositionHelper
                    .createHelper(getRecyclerView());
            // This replaces any scroll listener set earlier. Calling setOnLoadMoreListener again
            // therefore swaps the listener instead of adding a second one.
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
                    // When every item already fits on screen, the child count equals the item
                    // count and paging is never triggered.
                    if (visibleItemCount != totalItemCount) {
                        // only do this if there are more items to show
                        boolean loadMore =
                                firstVisibleItem + visibleItemCount >= totalItemCount;
                        // A new page is requested only when no page load or swipe refresh is
                        // running, a network is available, and the list is being dragged or
                        // settling. State 0 is the idle state, so layout passes that call
                        // onScrolled without a user scroll do not trigger a load.
                        if (!mIsLoadingMore
                                && !mIsSwipeToRefresh
                                && ALCUtils.isNetworkAvailable(getActivity())
                                && loadMore
                                && mCurrentScrollState != RecyclerView.SCROLL_STATE_IDLE) {
                            // Set before the callback so further scroll events cannot request the
                            // same page twice. It is cleared only by onLoadMoreComplete, so the
                            // listener must call that after each page or paging stops.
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
            // The full-screen loading indicator is hidden so the already loaded items stay visible
            // while the next page is fetched.
            showLoadingView(false);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * callback function for when a list is done loading more items
     */
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
    }

    /**
     * Returns whether a list is Loading more items using the onLoadMore callback
     *
     * @return
     */
    public boolean isLoadingMore() {
        return mIsLoadingMore;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects on start and disconnects in onStop, so the client is connected only while the
        // fragment is started.
        mLocationClient.connect();
    }

    /**
     * Sets up the gps location client
     */
    private void initLocationClient() {
        mLocationClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mLocationManager = (LocationManager) getActivity().getSystemService(
                Context.LOCATION_SERVICE);
    }

    private boolean servicesConnected() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity());
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            // If Google Play services can provide an error dialog
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // Get the error dialog from Google Play services
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
                        resultCode,
                        getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST);
                // The dialog reports its outcome to the host activity under
                // PLAY_SERVICES_RESOLUTION_REQUEST.
                errorDialog.show();
            } else {
                MCLog.e(TAG, "This device is not supported.");
            }
            // Both the recoverable and unrecoverable cases report false, so getLocation uses the
            // cached location.
            return false;
        }
    }

    /**
     * Gets the current location from google play service. If that is not available,
     * falls back to the global current location object
     *
     * @return
     */
    public Location getLocation() {
        // The result may still be null when neither the fused provider nor the global cache has a
        // location.
        Location currentLocation = null;
        try {
            if (servicesConnected()) {

                MCLog.e(TAG, "Google play service available");
                // Called on every lookup, but it shows the alert at most once because of the
                // static flag above.
                showLocationProviderAlert();

                currentLocation = LocationServices.FusedLocationApi
                        .getLastLocation(mLocationClient);
                if (currentLocation != null) {
                    // Every fresh fix is cached globally so later lookups have a fallback.
                    GlobalVariables.getInstance().setCurrentLocation(currentLocation);
                }
            } else {
                MCLog.e(TAG, "Google play service not available");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // check if global current location is available
        if (currentLocation == null) {
            currentLocation = GlobalVariables.getInstance().getCurrentLocation();
        }

        return currentLocation;
    }

    /**
     * Shows an alert once if the location providers are disabled
     */
    private void showLocationProviderAlert() {
        if (!isLocationProvidersEnabled()
                && !hasShownGpsAlert) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.alert_gps_providers_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.btn_gsp_settings),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    //open location settings setting
                                    GlobalVariables.isComingFromOutsideApp = true;
                                    startActivity(new Intent(
                                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            }
                    )

                    .setNegativeButton(getString(R.string.btn_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            }
                    );

            // create alert object and flag it as shown,
            // so its not displayed again
            mLocationAlertDialog = builder.create();
            mLocationAlertDialog.show();
            hasShownGpsAlert = true;
        }
    }

    /**
     * Override if the class needs to use the mapview onResume/onDestroy callback
     *
     * @return
     */
    protected MapView getMapView() {
        return mMapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView lifecycle calls are forwarded only when a map tab exists. Subclasses can supply
        // a different map through getMapView.
        if (hasMapTab() && getMapView() != null) {
            getMapView().onResume();
        }
        // If the client is not connected yet, onConnected starts the updates instead.
        if (mLocationClient != null
                && mLocationClient.isConnected()
                && mIsRequestingLocationUpdate) {
            startLocationUpdate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (hasMapTab() && getMapView() != null) {
            getMapView().onLowMemory();
        }
    }

    @Override
    public void onPause() {
        // The MapView is paused before the fragment's own super call. On resume and destroy it is
        // forwarded after super.
        if (hasMapTab() && getMapView() != null) {
            getMapView().onPause();
        }
        super.onPause();
        // Updates are stopped on pause and restarted on resume. The client itself is disconnected
        // in onStop.
        if (mLocationClient != null
                && mLocationClient.isConnected()
                && mIsRequestingLocationUpdate) {
            stopLocationUpdate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        if (mLocationAlertDialog != null && mLocationAlertDialog.isShowing()) {
            mLocationAlertDialog.dismiss();
        }
        super.onDestroy();
        if (hasMapTab() && getMapView() != null) {
            getMapView().onDestroy();
        }
    }

    /**
     * Checks whether the network or gps location provider is enabled
     */
    private boolean isLocationProvidersEnabled() {
        // True when either the network or the GPS provider is enabled.
        return (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
    }

    @Override
    public void onConnected(Bundle arg0) {
        // Seeds the global location cache as soon as the client connects.
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        if (currentLocation != null) {
            GlobalVariables.getInstance().setCurrentLocation(currentLocation);
        }

        // Updates that were requested before the connection completed are started here.
        if (mIsRequestingLocationUpdate) {
            startLocationUpdate();
        }

    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    /**
     * Sets up location updates
     * Google map will callback a onLocationChanged callback to update
     * if location gets changed
     *
     * @param locationListener
     */
    public void setLocationChangeListener(final LocationListener locationListener) {
        // This only records the listener and the request. Updates begin at the next onConnected or
        // onResume while connected, not immediately.
        mIsRequestingLocationUpdate = true;
        mLocationListener = locationListener;

        mLocationRequest = new com.google.android.gms.location.LocationRequest();
        // The interval is 2 * 60 * 1000 = 120000 ms, which is 2 minutes. The fastest interval is
        // 60000 ms, which is 1 minute.
        mLocationRequest.setInterval(2 * 60 * 1000);
        mLocationRequest.setFastestInterval(1 * 60 * 1000);
        mLocationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void stopLocationUpdate() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, mLocationListener);
    }

    private void startLocationUpdate() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mLocationClient,
                mLocationRequest,
                mLocationListener);
    }


    protected void setupSlidingTabs(View v, int count, SlidingTabInterface callback) {
        TabViewPagerAdapter mViewPagerAdapter = new TabViewPagerAdapter(callback);

        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mViewPagerAdapter);

        mSlidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setThemeInfo(getThemeInfo());
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator_simple, R.id.title);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        // The content description is taken from the first tab's title.
        mSlidingTabLayout.setContentDescription(callback.titleForTab(0));

        setSlidingTabCount(count);
    }

    protected void setSlidingTabCount(int count) {
        // Set the number of tabs to show.
        TabViewPagerAdapter adapter = (TabViewPagerAdapter) mViewPager.getAdapter();
        adapter.setCount(count);
        // A single tab hides the tab strip.
        mSlidingTabLayout.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        // The pager is set again so the tab strip rebuilds its tabs for the new count.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    protected void hideSlidingTabs() {
        mSlidingTabLayout.setVisibility(View.GONE);
    }

    protected void switchToMapTab() {
        if (hasMapTab()) {
            // Ignored when there is no map tab, since index 1 would not exist. The switch is
            // animated.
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
        String titleForTab(int tabIndex);
    }

    /**
     * Interface
     */
    public interface OnListItemSelectedListener {
        void onListItemSelected(Object o);
    }

    public interface OnListItemsLoaded {
        void onListItemsLoaded(Object o);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    /**
     * Private Class
     */
    private class TabViewPagerAdapter extends PagerAdapter {
        private final SlidingTabInterface mCallback;
        private int mCount;

        public TabViewPagerAdapter(SlidingTabInterface callback) {
            super();
            mCallback = callback;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // Pages are the ViewPager's own child views taken by index, and the adapter never adds
            // or removes views. A count of 1 therefore exposes only the first child.
            View v = mViewPager.getChildAt(position);
            return v;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Object identity works because instantiateItem returns the page view itself.
            return view == (View) object;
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
}
