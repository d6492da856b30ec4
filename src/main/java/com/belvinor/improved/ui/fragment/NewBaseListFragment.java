/*
 * Builds a list screen with an optional map page, a tab strip, swipe-to-refresh, a paging footer,
 * empty and loading views, and a fused-location client, all driven by subclass hooks such as
 * hasMapTab and hasToolbar. onCreate builds the location client, onCreateView inflates the layout
 * and wires every view and the tabs, onStart connects and onStop disconnects. onConnected caches
 * the last location in GlobalVariables, which getLocation falls back on. The flags
 * mIsSwipeToRefresh and mIsLoadingMore are shared by the refresh and load-more paths so the two
 * never start while the other runs. Location updates run only after setLocationChangeListener has
 * been called, and start on connect or on a resume while connected.
 */
package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ThemeInfo;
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
 * Registers itself as the swipe refresh listener and as the Play services connection callbacks,
 * but location updates go to the listener given to setLocationChangeListener, not to this object.
 */
public class NewBaseListFragment extends FeatureFragment implements SwipeRefreshLayout.OnRefreshListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener
{
    private static final String LOGID = NewBaseListFragment.class.getSimpleName();
    private View mRootContainer;
    private LinearLayout mRootContainerParent;
    private View mListContainer;
    private ImageView mEmptyImageView;
    private TextView mEmptyTextView;
    private ListView mList;
    private View mLoadingIndicator;
    private ListSwipeRefreshLayout mSwipeRefreshLayout;
    protected OnListItemSelectedListener mOnListItemSelectedListener;
    protected OnListItemsLoaded mOnListItemsLoaded;
    /**
     * Last requested list visibility; setListShown compares against it and returns early when
     * nothing changes.
     */
    private boolean mListShown;

    // Google play services instances
    private GoogleApiClient mLocationClient;
    private LocationManager mLocationManager;
    private LocationRequest mLocationRequest;

    /**
     * Request code given to the Play services error dialog for its resolution screen; nothing in
     * this class reads the result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Kept so onDestroy can dismiss the provider alert and reset the static shown flag.
     */
    private AlertDialog mLocationAlertDialog;
    /**
     * Static, so the location provider alert appears at most once per process, across all
     * instances of this fragment, unless it is dismissed on destroy while still showing.
     */
    private static boolean hasShownGpsAlert = false;
    private MapView mMapView;
    protected SlidingTabLayout mSlidingTabLayout = null;
    private ViewPager mViewPager = null;
    /**
     * Set only by setLocationChangeListener; gates starting and stopping updates in onConnected,
     * onResume and onPause.
     */
    private boolean mIsRequestingLocationUpdate = false;
    private LocationListener mLocationListener;
    private NewALCToolbar mToolbar;
    private View mPushNotificationBar;
    private SwitchCompat mPushToggleBtn;
    private View mFooterView;
    private OnLoadMoreListener mOnLoadMoreListener;
    protected View mBottomBarView;
    /**
     * Last scroll state reported to the scroll listener; load-more requires a non-idle state, so
     * reaching the end during a layout pass while idle does not start a page load.
     */
    private int mCurrentScrollState;
    /**
     * True from beginRefreshRequest until setSwipeToRefreshComplete; blocks both a second refresh
     * and load-more.
     */
    public boolean mIsSwipeToRefresh = false;
    /**
     * True from the moment a page load starts until onLoadMoreComplete; blocks further load-more
     * triggers.
     */
    private boolean mIsLoadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The client is built here so it already exists when onStart calls connect; getActivity
        // must be attached at this point.
        initLocationClient();
    }

    public boolean isPinnedSectionListView()
    {
        return false;
    }

    public boolean hasMapTab()
    {
        return false;
    }

    public boolean hasToolbar()
    {
        return false;
    }

    /**
     * Dereferences the toolbar, tab strip, pager and other views, so it needs onCreateView to have
     * run; the toolbar is themed even when hidden.
     */
    @Override
    protected void applyTheme(ThemeInfo themeInfo)
    {
        mToolbar.setThemeInfo(themeInfo);
        mRootContainer.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        mEmptyTextView.setTextColor(ALCUtils.getColorInt(themeInfo.getTitleFontColor()));
        mEmptyTextView.setTypeface(themeInfo.getTitleFontTypeface());
        mPushNotificationBar.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        mViewPager.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getBgColor()));
        mSlidingTabLayout.setSelectedIndicatorColors(ALCUtils.getColorInt(themeInfo.getHeaderColor()));
        mSlidingTabLayout.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_new_base_list, container, false);
        initViews(view);
        return view;
    }

    /**
     * Casts the list's layout params, so the list's parent must supply margin params; top and
     * bottom margins are reset to zero.
     */
    protected void setMarginLayout(int sideMargin)
    {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mList.getLayoutParams();
        layoutParams.setMargins(sideMargin, 0, sideMargin, 0);
        mList.setLayoutParams(layoutParams);
    }

    /**
     * Order matters: the refresh layout is looked up before initSwipeToRefresh disables it, and
     * setupSlidingTabs runs later and enables it again when the pager sits on page 0.
     */
    private void initViews(View v)
    {
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, hasToolbar());
        mRootContainer = v.findViewById(R.id.root_container);
        mRootContainerParent = (LinearLayout) v.findViewById(R.id.root_container_parent);
        mPushNotificationBar = v.findViewById(R.id.push_top_bar);
        mPushToggleBtn = (SwitchCompat) v.findViewById(R.id.push_toggle);
        mSwipeRefreshLayout = (ListSwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        initSwipeToRefresh();
        final View emptyPinnedSectionView = v.findViewById(R.id.pinned_section_listview);
        emptyPinnedSectionView.setVisibility(View.GONE);
        mList = (ListView) v.findViewById(android.R.id.list);
        mList.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setListView(mList);
        mListContainer = v.findViewById(R.id.listContainer);
        mEmptyTextView = (TextView) v.findViewById(android.R.id.empty);
        mEmptyTextView.setVisibility(View.GONE);
        mEmptyImageView = (ImageView) v.findViewById(R.id.empty_image);
        mMapView = (MapView) v.findViewById(R.id.mapview);
        mLoadingIndicator = v.findViewById(R.id.loading_indicator);
        // Forcing the flag to true first stops setListShown from returning early, so the list
        // container really starts hidden, without animation.
        mListShown = true;
        setListShown(false, false);
        // Inflated against the list for its layout params but not attached; it is added as a
        // footer only in setOnLoadMoreListener.
        mFooterView = getActivity().getLayoutInflater().inflate(R.layout.footer_load_more, mList, false);
        // Two tabs when a map page exists, else one, which hides the strip; position 0 is titled
        // as the list and any other position as the map.
        setupSlidingTabs(v, hasMapTab() ? 2 : 1, new SlidingTabInterface()
        {
            @Override
            public String titleForTab(int position)
            {
                return getString(position == 0 ? R.string.tab_list_lbl : R.string.tab_map_lbl);
            }
        });
        mBottomBarView = v.findViewById(R.id.bottom_bar);
    }

    protected ListView getListView()
    {
        return mList;
    }

    protected void setListAdapter(ListAdapter adapter)
    {
        mList.setAdapter(adapter);
    }

    protected ListAdapter getListAdapter()
    {
        return mList.getAdapter();
    }

    public NewALCToolbar getToolbar()
    {
        return mToolbar;
    }

    public void setBackgroundColor(int color)
    {
        mRootContainer.setBackgroundColor(color);
        mListContainer.setBackgroundColor(color);
    }

    /**
     * Shown dividers take the theme's title font colour, so getThemeInfo must return a theme here.
     */
    protected void showListDividers(boolean show)
    {
        if (show)
        {
            setListDividerColor(ALCUtils.getColorInt(getThemeInfo().getTitleFontColor()));
        }
        else
        {
            mList.setDivider(null);
            mList.setDividerHeight(0);
        }
    }

    protected void setListDividerColor(int color)
    {
        mList.setDivider(new ColorDrawable(color));
        mList.setDividerHeight(1);
        // Alpha 127 of 255 draws the one-pixel divider at about half opacity.
        mList.getDivider().setAlpha(127);
    }

    /**
     * When no activity is attached the new state is recorded but the views are left untouched, and
     * a later call with the same value returns early, so the views keep their old visibility.
     * Hiding uses INVISIBLE, which keeps the container's layout space.
     */
    public void setListShown(boolean shown, boolean animate)
    {
        if (mListShown == shown)
        {
            return;
        }
        mListShown = shown;
        if (getActivity() == null)
        {
            return;
        }
        if (shown)
        {
            if (animate)
            {
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    android.R.anim.fade_in));
            }
            mListContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            if (animate)
            {
                mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    android.R.anim.fade_out));
            }
            mListContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void addViewToRootContainerParent(View view)
    {
        mRootContainerParent.addView(view, 0);
    }

    public void setListShown(boolean shown)
    {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown)
    {
        setListShown(shown, false);
    }

    public void showEmptyImageView(boolean shown)
    {
        mEmptyImageView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void showEmptyTextView(boolean shown)
    {
        mEmptyTextView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    protected void setEmptyViewImage(int imageResId)
    {
        mEmptyImageView.setImageResource(imageResId);
    }

    public void setEmptyText(CharSequence text)
    {
        mEmptyTextView.setText(text);
    }

    public void showLoadingView(boolean show)
    {
        mLoadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void setListContainerBGColor(int color)
    {
        mListContainer.setBackgroundColor(color);
    }

    /**
     * Starts disabled; setupSlidingTabs and page changes switch it on only while page 0, the list,
     * is selected.
     */
    protected void initSwipeToRefresh()
    {
        setEnableSwipeToRefresh(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    public void showRefreshLoadingView()
    {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public boolean isFromSwipeToRefresh()
    {
        return mIsSwipeToRefresh;
    }

    /**
     * A pull while a refresh is already running is ignored. Without a network the spinner is
     * stopped at once and the no-network alert is shown.
     */
    @Override
    public void onRefresh()
    {
        if (mIsSwipeToRefresh)
        {
            return;
        }
        if (ALCUtils.isNetworkAvailable(getActivity()))
        {
            beginRefreshRequest();
        }
        else
        {
            setSwipeToRefreshComplete();
            UIUtils.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Sets the refresh flag and hides the centre loading indicator. An override that issues a
     * request must lead to setSwipeToRefreshComplete, or further refreshes and load-more stay
     * blocked.
     */
    protected void beginRefreshRequest()
    {
        mIsSwipeToRefresh = true;
        showLoadingView(false);
    }

    public void setEnableSwipeToRefresh(boolean enabled)
    {
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * Clears the flag that blocks refresh and load-more, and stops the spinner.
     */
    public void setSwipeToRefreshComplete()
    {
        mIsSwipeToRefresh = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public interface OnListItemSelectedListener
    {
        void onListItemSelected(Object obj);
    }

    public interface OnListItemsLoaded
    {
        void onListItemsLoaded(Object obj);
    }

    public interface OnLoadMoreListener
    {
        void onLoadMore();
    }

    public void setOnListItemSelectedListener(OnListItemSelectedListener listener)
    {
        mOnListItemSelectedListener = listener;
    }

    public void setOnListItemsLoaded(OnListItemsLoaded listener)
    {
        mOnListItemsLoaded = listener;
    }

    /**
     * Needs onCreateView to have run, since it uses the list and the inflated footer. The footer
     * is added with null data and as not selectable, and the scroll listener set here replaces any
     * earlier one on the list.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
    {
        mOnLoadMoreListener = onLoadMoreListener;
        mList.setFooterDividersEnabled(false);
        mList.addFooterView(mFooterView, null, false);
        registerOnScrollListener();
    }

    private void registerOnScrollListener()
    {
        if (mOnLoadMoreListener != null)
        {
            mList.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState)
                {
                    // Redraws all rows once scrolling stops.
                    if (scrollState == SCROLL_STATE_IDLE)
                    {
                        absListView.invalidateViews();
                    }
                    mCurrentScrollState = scrollState;
                    return;
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // When every row fits on screen there is nothing more to reveal, so the footer
                    // is hidden and no page is requested.
                    if (visibleItemCount == totalItemCount)
                    {
                        showLoadMoreFooter(false);
                        return;
                    }
                    // totalItemCount includes the footer; with 20 rows plus the footer, 21 in all,
                    // and first 14 with 7 visible, 14 + 7 = 21 reaches the end and loading starts.
                    boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
                    if (!mIsLoadingMore && !mIsSwipeToRefresh && ALCUtils.isNetworkAvailable(getActivity())
                        && loadMore && mCurrentScrollState != SCROLL_STATE_IDLE)
                    {
                        showLoadMoreFooter(true);
                        mIsLoadingMore = true;
                        onLoadMore();
                    }
                }
            });
        }
    }

    private void showLoadMoreFooter(boolean show)
    {
        View footerContainer = mFooterView.findViewById(R.id.loading_container);
        UIUtils.setVisible(footerContainer, show);
    }

    /**
     * Hides the centre indicator so only the footer spinner shows, then hands off to the listener;
     * mIsLoadingMore stays true until onLoadMoreComplete.
     */
    public void onLoadMore()
    {
        if (mOnLoadMoreListener != null)
        {
            showLoadingView(false);
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * The listener's owner must call this when the page arrives; until then the scroll listener
     * starts no further loads.
     */
    public void onLoadMoreComplete()
    {
        mIsLoadingMore = false;
        showLoadMoreFooter(false);
    }

    public boolean isLoadingMore()
    {
        return mIsLoadingMore;
    }

    protected void showPushNotificationBar()
    {
        UIUtils.setVisible(mPushNotificationBar, true);
    }

    protected SwitchCompat getPushToggleButton()
    {
        return mPushToggleBtn;
    }

    @Override
    public void onLocationChanged(Location location)
    {
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mLocationClient.connect();
    }

    private void initLocationClient()
    {
        mLocationClient = new GoogleApiClient.Builder(getActivity())
            .addApi(LocationServices.API)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build();

        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Checks only that Play services is installed and usable, not that the client is connected. A
     * user-recoverable error shows the Play services dialog; any other failure is only logged, and
     * both return false.
     */
    private boolean servicesConnected()
    {
        // Check that Google Play services is available
        boolean connectionSuccess = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS)
        {
            // Get the error dialog from Google Play services
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                    PLAY_SERVICES_RESOLUTION_REQUEST);
                errorDialog.show();
            }
            else
            {
                MCLog.e(LOGID, "This device is not supported.");
            }
        }
        else
        {
            connectionSuccess = true;
        }
        return connectionSuccess;
    }

    /**
     * Tries the fused provider's last location and stores it globally; if that gives null, fails
     * or Play services is missing, it returns the stored global value, which may itself be null.
     * As a side effect it may show the provider alert.
     */
    public Location getLocation()
    {
        Location currentLocation = null;
        try
        {
            // If Google Play Services is available
            if (servicesConnected())
            {
                MCLog.e(LOGID, "Google play service available");
                showLocationProviderAlert();
                // Get the current location
                currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
                // Remember the current location globally
                if (currentLocation != null)
                {
                    GlobalVariables.getInstance().setCurrentLocation(currentLocation);
                }
            }
            else
            {
                MCLog.e(LOGID, "Google play service not available");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (currentLocation == null)
        {
            currentLocation = GlobalVariables.getInstance().getCurrentLocation();
        }

        return currentLocation;
    }

    public void showLocationProviderAlert()
    {
        // The alert is shown only for fragments with a map tab, only when both the network and GPS
        // providers are off, and only once per process unless dismissed on destroy while showing.
        if (hasMapTab() && !isLocationProvidersEnabled() && !hasShownGpsAlert)
        {
            // Not cancelable, so the dialog closes only through its two buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.alert_gps_providers_message))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.btn_gsp_settings), new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog, final int id)
                    {
                        // Opens the system location source settings so the user can turn a
                        // provider on.
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog, final int id)
                    {
                        dialog.cancel();
                    }
                });
            mLocationAlertDialog = builder.create();
            mLocationAlertDialog.show();
            // Set after showing, so later calls from any instance skip the alert.
            hasShownGpsAlert = true;
        }
    }

    protected MapView getMapView()
    {
        return mMapView;
    }

    /**
     * Restarts updates stopped in onPause. The connected check means on first start nothing
     * happens here, and onConnected starts the updates instead.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (hasMapTab() && getMapView() != null)
        {
            getMapView().onResume();
        }
        if (mLocationClient != null && mLocationClient.isConnected() && mIsRequestingLocationUpdate)
        {
            startLocationUpdate();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (hasMapTab() && getMapView() != null)
        {
            getMapView().onLowMemory();
        }
    }

    /**
     * The map is paused before super and updates are removed after it, only when they were
     * requested and the client is still connected.
     */
    @Override
    public void onPause()
    {
        if (hasMapTab() && getMapView() != null)
        {
            getMapView().onPause();
        }
        super.onPause();
        if (mLocationClient != null && mLocationClient.isConnected() && mIsRequestingLocationUpdate)
        {
            stopLocationUpdate();
        }
    }

    /**
     * Pairs with connect in onStart, so the client is connected only between start and stop.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if (mLocationClient != null)
        {
            mLocationClient.disconnect();
        }
    }


    /**
     * The static flag is reset only when the alert is still showing, so the next instance may show
     * it again; an alert the user already closed keeps it set.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mLocationAlertDialog != null && mLocationAlertDialog.isShowing())
        {
            mLocationAlertDialog.dismiss();
            hasShownGpsAlert = false;
        }
        if (hasMapTab() && getMapView() != null)
        {
            getMapView().onDestroy();
        }
    }


    /**
     * True if either the network or GPS provider is on; the alert appears only when both are off.
     */
    private boolean isLocationProvidersEnabled()
    {
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            || mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
    }

    /**
     * Caches the last known location for getLocation's fallback, then starts updates if a listener
     * was registered before the connection completed.
     */
    @Override
    public void onConnected(Bundle connectionHint)
    {
        Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        if (currentLocation != null)
        {
            GlobalVariables.getInstance().setCurrentLocation(currentLocation);
        }
        if (mIsRequestingLocationUpdate)
        {
            startLocationUpdate();
        }
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
    }

    /**
     * Only stores the listener and request: updates arrive at most every 30000 ms, about every
     * 120000 ms (two minutes), at high accuracy. They begin in onConnected or on the next onResume
     * while connected, not here.
     */
    public void setLocationChangeListener(LocationListener locationListener)
    {
        mIsRequestingLocationUpdate = true;
        mLocationListener = locationListener;
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(120000L);
        mLocationRequest.setFastestInterval(30000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void stopLocationUpdate()
    {
        LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, mLocationListener);
    }

    private void startLocationUpdate()
    {
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, mLocationListener);
    }


    /**
     * Supplies the tab title for a page position; the base class uses it for both the pager titles
     * and the strip's content description.
     */
    interface SlidingTabInterface
    {
        String titleForTab(int position);
    }

    /**
     * The page change listener enables swipe refresh on page 0 and disables it elsewhere, so a
     * pull on the map page does not refresh the list. The final call sets the same rule for the
     * page shown at start.
     */
    protected void setupSlidingTabs(View v, int count, SlidingTabInterface callback)
    {
        TabViewPagerAdapter viewPagerAdapter = new TabViewPagerAdapter(callback);
        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        mViewPager.setAdapter(viewPagerAdapter);

        mSlidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator_simple, R.id.title);
        mSlidingTabLayout.setDistributeEvenly(true);

        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {

                if (position == 0)  //only for List
                {
                    setEnableSwipeToRefresh(true);
                }
                else                //for map
                {
                    setEnableSwipeToRefresh(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setContentDescription(callback.titleForTab(0));
        setSlidingTabCount(count);
        setEnableSwipeToRefresh(mViewPager.getCurrentItem() == 0);
    }

    /**
     * The strip is handed the pager again after the count changes so it rebuilds its tabs from the
     * new count; a count of 0 or 1 hides it.
     */
    protected void setSlidingTabCount(int count)
    {
        TabViewPagerAdapter adapter = (TabViewPagerAdapter) mViewPager.getAdapter();
        adapter.setCount(count);
        mSlidingTabLayout.setVisibility(count <= 1 ? View.GONE : View.VISIBLE);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    protected void hideSlidingTabs()
    {
        mSlidingTabLayout.setVisibility(View.GONE);
    }

    protected void hideToolBar()
    {
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * Pages are not created: the adapter exposes the ViewPager's own children from the layout,
     * with the page count supplied from outside and zero until setCount runs.
     */
    private class TabViewPagerAdapter extends PagerAdapter
    {
        private final SlidingTabInterface mCallback;
        private int mCount;

        public TabViewPagerAdapter(SlidingTabInterface callback)
        {
            mCallback = callback;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position)
        {
            // Returns the pager's existing child at this position without adding a view;
            // isViewFromObject's identity check then matches that same child.
            final View v = mViewPager.getChildAt(position);
            return v;
        }

        @Override
        public int getCount()
        {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            return view == (View) o;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mCallback.titleForTab(position);
        }

        public void setCount(int count)
        {
            mCount = count;
            // Makes the ViewPager read getCount again after the count changes.
            notifyDataSetChanged();
        }
    }

}
