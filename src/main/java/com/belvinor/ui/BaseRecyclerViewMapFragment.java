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
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.MapView;

import belrinix.utils.MCLog;

/**
 * Base fragment with a list tab and an optional map tab, swipe to refresh, load more on scroll and
 * location lookups through GoogleApiClient. mThemeInfo must be set before onCreateView, because
 * view setup reads it without a null check.
 */
public class BaseRecyclerViewMapFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
	// Divider alpha values
	private String OPACITY_50PERCENT_HEX = "80";
	private String OPACITY_25PERCENT_HEX = "40";
	// Log id
	private static final String LOGID = BaseRecyclerViewMapFragment.class.getSimpleName();
	// GPS services
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Static, so it is shared by every instance and stays set for the life of the process. The
     * location settings alert therefore appears at most once per process.
     */
    private static boolean hasShownGpsAlert = false;
    public ThemeInfo mThemeInfo;
    private boolean mListShown;
    private View mListContainer;
    private SlidingTabLayout mSlidingTabLayout = null;
    private ViewPager mViewPager = null;
    private TextView mEmptyTextView;
    private ImageView mEmptyImageView;
    private View mMainLayout;
    private MapView mMapView;
    private RecyclerView mRecyclerView;
    protected OnListItemSelectedListener mOnListItemSelectedListener;
    private GoogleApiClient mLocationClient;
    private LocationManager mLocationManager;
    private boolean mIsRequestingLocationUpdate = false;
    private LocationRequest mLocationRequest;
    private LocationListener mLocationListener;
    public boolean mIsSwipeToRefresh = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewPositionHelper mRecyclerViewHelper;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
	private boolean mIsLoadingMore = false; // Store current state
	protected OnListItemsLoaded mOnListItemsLoaded;
	private int mCurrentScrollState;
	private OnLoadMoreListener mOnLoadMoreListener;
	private AlertDialog mLocationAlertDialog;
	private ALCToolbar mToolbar;
	private SpaceItemDecoration itemDecoration;
	protected int onSelectedItemColor, deSelectedItemColor;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Initialize the Google API client for location
        initLocationClient();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_base_recycler_view_map, container, false);
		initViews(v);
		initSwipeToRefresh();

        return v;
	}

	private void initViews(View v) {
		// Reads mThemeInfo, so it must be non-null by the time the view is created.
		onSelectedItemColor = ALCUtils.getColorInt(mThemeInfo.getMenuCategoryBGColor());
		deSelectedItemColor = getResources().getColor(R.color.transparent);
		
		// Toolbar
		mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
		
		// Hidden by default because hasToolbar returns false; subclasses override it to show the
		// toolbar.
		UIUtils.setVisible(mToolbar, hasToolbar());
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
		mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
		mMainLayout = v.findViewById(R.id.main_layout);
		mMapView = (MapView) v.findViewById(R.id.mapview);
        
        // Loading view
        mListContainer = v.findViewById(R.id.listContainer);
        mEmptyTextView = (TextView) v.findViewById(R.id.empty_text);
        mEmptyImageView = (ImageView) v.findViewById(R.id.empty_image);
        // Forced to true first so the call below passes the change check in setListShown. It then
        // hides the list container and shows the activity loading view from the start.
        mListShown = true;
        setListShown(false, false);
        
        // RecyclerView
        setupListRecyclerView();
        
        // Tabs
        setupSlidingTabs(v, hasMapTab() ? 2 : 1, new SlidingTabInterface() {
			@Override
			public String titleForTab(int position) {
				// Position 0 is the list; any other position is titled as the map.
				return getString(position == 0 ? R.string.tab_list_lbl : R.string.tab_map_lbl);
			}
		});
        
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        mMainLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        mListContainer.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        
        // Empty view
        mEmptyTextView.setTextColor(ALCUtils.getColorInt(mThemeInfo.getTitleFontColor()));
    	mEmptyTextView.setTypeface(mThemeInfo.getTitleFontTypeface());
        
        setupToolBarButtons();
	}
	
    public boolean hasMapTab() {
		return true;
	}
	
	public void setupListRecyclerView() {
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		
		if (isDualScrollOnOrientation()) {
			// If on tablet device.
			boolean isHorizontalScrolling = MainFragment.isFragmentContainerTabletSize && getResources().getBoolean(R.bool.is_portrait);
			
			llm.setOrientation(isHorizontalScrolling ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL);
		} else 
			llm.setOrientation(LinearLayoutManager.VERTICAL);
		
		mRecyclerView.setLayoutManager(llm);
	}
	
	public boolean isDualScrollOnOrientation() {
		return true;
	}
	
	public void setupGridRecyclerView(int colNum, int itemSpacing) {
		// Update layout manager
		updateGridRecyclerViewColumns(colNum);
		
		if (itemSpacing > 0) {
			// Padding is half the spacing and the decoration adds the full spacing. For
			// itemSpacing 10 the padding is valueToDp(5). Integer division rounds odd values down,
			// so 1 gives 0.
			int padding = ALCUtils.valueToDp(itemSpacing / 2);
			mRecyclerView.setPadding(padding, padding, padding, padding);
			// Each call adds another decoration, so repeated calls stack spacing.
			mRecyclerView.addItemDecoration(new SpaceItemDecoration(ALCUtils.valueToDp(itemSpacing)));
		}
	}
	
	public void updateGridRecyclerViewColumns(int colNum) {
		// Replaces the layout manager while keeping existing item decorations.
		mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), colNum));
	}
	
	public void setupListDividers() {
		boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
		
		// Tablets use the body font color at 25% alpha, phones the title font color at 50%.
		int primary = isTablet ? ALCUtils.getColorIntWithAlpha(mThemeInfo.getBodyFontColor(), OPACITY_25PERCENT_HEX) : ALCUtils.getColorIntWithAlpha(mThemeInfo.getTitleFontColor(), OPACITY_50PERCENT_HEX);
        int listOrientation = LinearLayoutManager.VERTICAL;
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids also supply their orientation.
        // Without a layout manager the divider defaults to vertical. Call this after the layout
        // manager is set.
        if (lm != null && lm instanceof LinearLayoutManager) {
            listOrientation = ((LinearLayoutManager) lm).getOrientation();
        }
        
        // Divider
        SimpleDividerItemDecoration itemDecoration = new SimpleDividerItemDecoration(
                getActivity(), listOrientation, primary);
        mRecyclerView.addItemDecoration(itemDecoration);
	}

	/**
	 * Sets background color to the views.
	 * @param color
	 */
	public void setBackgroundColor(int color) {
		mMainLayout.setBackgroundColor(color);
		mListContainer.setBackgroundColor(color);
	}
    
    private void setupToolBarButtons() {
    	if (hasToolbar()) {
    		getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
    		getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Back navigation pops the top fragment through AppClient.
					AppClient.popTopFragment();
				}
			});
    	}
    }
    
    public boolean hasToolbar() {
	    return false;
    }
    
    public ALCToolbar getToolbar() {
    	return mToolbar;
    }
    
    /**
	 * Control whether the list is being displayed.
	 * You can make it not displayed if you are waiting
	 * for the initial data to show in it. During this time an indeterminant
	 * progress indicator will be shown instead.
	 *
	 * @param shown If true, the list view is shown; if false,
	 * the progress indicator.  The initial value is true.
	 * @param animate If true, an animation will be used to transition to the new state.
	 */
    public void setListShown(boolean shown, boolean animate) {
        // Acts only on a change of state, so repeated calls with the same value neither animate
        // nor toggle the loading view again.
        if (mListShown != shown) {
            mListShown = shown;
            if ( getActivity() != null ) {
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
                    // INVISIBLE rather than GONE, so the container keeps its layout space while
                    // loading.
                    mListContainer.setVisibility(View.INVISIBLE);
                }
            }
            showLoadingView( !shown );
        }
    }
    
    public RecyclerView getRecyclerView() {
    	return mRecyclerView;
    }
    
    /**
     * Control whether the list is being displayed.
     * You can make it not displayed if you are waiting
     * for the initial data to show in it. During this time an indeterminant
     * progress indicator will be shown instead.
     *
     * @param shown If true, the list view is shown; if false,
     * the progress indicator.  The initial value is true.
     */
    public void setListShown(boolean shown) {
    	setListShown(shown, true);
    }

    /**
     * Like setListShown(boolean), but with no animation.
     * @param shown If true, the list view is shown; if false,
     * the progress indicator.  The initial value is true.
     */
    public void setListShownNoAnimation(boolean shown) {
    	setListShown(shown, false);
    }
    
    public void showEmptyImageView(boolean show) {
    	mEmptyImageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    protected void setEmptyViewImage(int drawableId) {
    	mEmptyImageView.setImageResource(drawableId);
    }
    
    public void showEmptyTextView(boolean show) {
    	mEmptyTextView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the text shown when the list is empty.
     * @param c Empty text
     */
    public void setEmptyText(CharSequence c) {
    	mEmptyTextView.setText(c);
    }
    
    /**
     * Show loading view
     * @param show
     */
    public void showLoadingView(boolean show) {
    	// The host activity must be a BaseActivity; the cast fails otherwise. When detached, the
    	// call is skipped.
    	if (getActivity() != null)
    		((BaseActivity) getActivity()).showLoadingView(show);
    }
    
    /**
     * Returns the loading status
     * @return isloading
     */
    protected boolean isLoading() {
    	// Unlike showLoadingView there is no attach check here, so this needs the fragment
    	// attached to a BaseActivity.
    	return ((BaseActivity) getActivity()).isLoading();
    }
    
    //////////
    // SWIPE TO REFRESH & LOAD MORE
    //////////
    protected void initSwipeToRefresh() {
    	// Set color scheme on swipe refresh
		mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
		
		// Setup swipe refresh
		setEnableSwipeToRefresh(false);
		mSwipeRefreshLayout.setOnRefreshListener(this);
    }
    
    /**
     * Perform pull down to refresh
     */
    public void showRefreshLoadingView() {
    	mSwipeRefreshLayout.setRefreshing(true);
    }
    
    /**
     * Check if the refresh is from swipe to refresh
     * @return request from swipe to refresh
     */
    public boolean isFromSwipeToRefresh() {
    	return mIsSwipeToRefresh;
    }

    @Override
    public void onRefresh() {
    	// Prevent interrupting pre-populate refresh
    	if (!mIsSwipeToRefresh) {
    		// Without a network the spinner started by the swipe is stopped at once, so it does
    		// not spin forever.
    		if (!ALCUtils.isNetworkAvailable(getActivity())) {
                setSwipeToRefreshComplete();
                UIUtils.showNoNetworkAlert(getActivity());
            } else {
            	beginRefreshRequest();
            }
    	}
    }
    
    protected void beginRefreshRequest() {
    	// While true, new swipe refreshes are ignored and scroll-triggered load more is blocked.
    	// Only setSwipeToRefreshComplete clears it.
    	mIsSwipeToRefresh = true;
        // The swipe spinner already shows progress, so the activity loading view is hidden.
        showLoadingView(false);
    }
    
	/**
	 * Set the swipe refresh enable
	 * @param enabled
	 */
	public void setEnableSwipeToRefresh(boolean enabled) {
        mSwipeRefreshLayout.setEnabled(enabled);
	}
	
	/**
	 * Subclasses must call this when their refresh ends; otherwise refresh and load more stay
	 * blocked.
	 */
	public void setSwipeToRefreshComplete() {
		mIsSwipeToRefresh = false;
        mSwipeRefreshLayout.setRefreshing(false);
	}
	
    @Override
	public void onLocationChanged(Location location) {
	}
    
    //////////
 	// Interfaces // 
 	//////////
    // Item at position is selected from the list or map view
    public interface OnListItemSelectedListener {
    	public void onListItemSelected(Object item);
    }
    
    /**
     * Listener to list items loaded
     */
    public interface OnListItemsLoaded {
    	public void onListItemsLoaded(Object object);
    }
    
    public void setOnListItemSelectedListener(OnListItemSelectedListener onListItemSelectedListener) {
		mOnListItemSelectedListener = onListItemSelectedListener;
    }
    
 	/**
 	 * The callback when the list items are loaded.
 	 * @param onListItemsLoaded
 	 */
    public void setOnListItemsLoaded(OnListItemsLoaded onListItemsLoaded) {
     	mOnListItemsLoaded = onListItemsLoaded;
    }
    
    //////////
  	// Load more  // 
  	//////////
	public void onLoadMore() {
		if (mOnLoadMoreListener != null) {
			// Set no loading view for list
			showLoadingView(false);
			mOnLoadMoreListener.onLoadMore();
		}
	}
    
	public void onLoadMoreComplete() {
		// Must be called when a load finishes; until then no further load more can start from
		// scrolling.
		mIsLoadingMore = false;
	}

	public boolean isLoadingMore() {
		return mIsLoadingMore;
	}

    public void setOnLoadMoreListener(OnLoadMoreListener callback) {
        this.mOnLoadMoreListener = callback;
        registerOnScrollListener();
    }
    
    private void registerOnScrollListener() {
    	if (mOnLoadMoreListener != null) {
    		mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(getRecyclerView());
    		// setOnScrollListener replaces any earlier scroll listener, so calling
    		// setOnLoadMoreListener again swaps it rather than adding another.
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
	
	                // Worked example: 5 children shown, first visible position 15 and 20 items in
	                // total give 20 >= 20, so the end counts as reached.
	                int getTotal = visibleItemCount + firstVisibleItem;
	                // When every item fits on screen, including an empty list where 0 == 0, load
	                // more never triggers.
	                if (visibleItemCount != totalItemCount) {
	                	boolean endHasBeenReached = getTotal >= totalItemCount;
	                	// True while the list is dragging or settling, that is, any state other
	                	// than idle.
	                	boolean isScrolling = mCurrentScrollState != RecyclerView.SCROLL_STATE_IDLE;
	                    
	                    if (!mIsLoadingMore && !mIsSwipeToRefresh && ALCUtils.isNetworkAvailable(getActivity()) && endHasBeenReached && isScrolling) {
	                        // Set before the callback so that further onScrolled calls during the
	                        // same load cannot start a second one. It stays true until
	                        // onLoadMoreComplete.
	                        mIsLoadingMore = true;
	                        onLoadMore();
	                    }
	                }
	            }
	        });
    	}
    }

    public interface OnLoadMoreListener {
		public void onLoadMore();
	}
    
    //////////
   	// GPS // 
   	//////////
    @Override
    public void onStart() {
	    super.onStart();
	    // Connected here and disconnected in onStop. Location updates start in onConnected once
	    // the connection is made.
	    mLocationClient.connect();
    }
    
    private void initLocationClient() {
    	// Create a new location client, using the enclosing class to handle callbacks.
        mLocationClient = new GoogleApiClient.Builder(getActivity())
        .addApi(LocationServices.API)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .build();
        // getActivity() is used during onCreate, when the fragment is already attached.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }
    
    /*
	 * Checks that Google Play services is available
	 */
    private boolean servicesConnected() {
		// Check that Google Play services is available
		int resultCode =
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			return true;
		// Google Play services was not available for some reason
		} else {
			// Get the error dialog from Google Play services
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            // The dialog offers the user a way to resolve the Play services error. Its result
	            // comes back with PLAY_SERVICES_RESOLUTION_REQUEST as the request code.
	            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
	                resultCode,
	                getActivity(),
	                PLAY_SERVICES_RESOLUTION_REQUEST);
	            errorDialog.show();
            } else {
            	MCLog.e(LOGID, "This device is not supported.");	
            }
			return false;
		}
	}
    
    /**
     * Returns the fused provider's last location when it can, and also saves it globally.
     * Otherwise it returns the last saved location, which is null if none was ever saved. Any
     * exception during the lookup is caught, so the saved value is used instead.
     */
    public Location getLocation() {
    	Location location = null;
    	try {
    		 // If Google Play Services is available
	        if (servicesConnected()) {
	            MCLog.e(LOGID, "Google play service available");
	            
	            // Ask to enable GPS providers
	            showLocationProviderAlert();
	            
	            // Get the current location
	            location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
	            
	            // Save current location
	            if (location != null)
	            	GlobalVariables.getInstance().setCurrentLocation(location);
	        } else {
	        	MCLog.e(LOGID, "Google play service not available");	
	        }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        
        // If can't access location, get the last saved location
        if (location == null)
        	location = GlobalVariables.getInstance().getCurrentLocation();
        
        return location;
    }
    
    /**
     * Prompt alert if location providers are not enabled
     */
    private void showLocationProviderAlert() {
    	// Shown only when both the network and GPS providers are off, and only if no instance has
    	// shown it yet.
    	if (!isLocationProvidersEnabled() && !hasShownGpsAlert) {
    		
    		// The location alert
    		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		    builder.setMessage(getString(R.string.alert_gps_providers_message))
		    .setCancelable(false)
		    .setPositiveButton(getString(R.string.btn_gsp_settings), new DialogInterface.OnClickListener() {
		        public void onClick(final DialogInterface dialog, final int id) {
		        	// Set before leaving the app for the system settings screen.
		        	GlobalVariables.isComingFromOutsideApp = true;
		            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		        }
		    })
		    .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
		        public void onClick(final DialogInterface dialog, final int id) {
		             dialog.cancel();
		        }
		    });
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
    	
    	// Notify lifecycle Mapview
    	if (hasMapTab() && getMapView() != null)
    		getMapView().onResume();
	    
    	// Start location update based on flag
    	// Check if location client is instantiated?
    	if (mLocationClient != null) {
    		// If the client is connected
		    if (mLocationClient.isConnected()) {
		    	// If the client is not connected yet, onConnected starts the updates instead.
		    	if (mIsRequestingLocationUpdate) startLocationUpdate();
		    }
    	}
    }
    
    @Override
 	public void onLowMemory() {
 		super.onLowMemory();
 		
 		if (hasMapTab() && getMapView() != null)
 			getMapView().onLowMemory();
 	}
    
    @Override
    public void onPause() {
    	// Notify lifecycle Mapview
		if (hasMapTab() && getMapView() != null)
			getMapView().onPause();
	    
		super.onPause();
        
	    // If the client is connected
		if (mLocationClient != null) {
			if (mLocationClient.isConnected()) {
				// Updates stop while paused and restart in onResume while the client is still
				// connected.
				if (mIsRequestingLocationUpdate) stopLocationUpdate();
			}
		}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
        
        // After disconnect() is called, the client is considered "dead".
        if (mLocationClient != null)
        	mLocationClient.disconnect();
    }
    
    @Override
    public void onDestroyView() {
    	// Each created view has its own MapView, so it is destroyed with that view.
    	if (hasMapTab() && getMapView() != null) {
    		getMapView().onDestroy();
    		mMapView = null;
    	}
    	super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	if (mLocationAlertDialog != null && mLocationAlertDialog.isShowing())
    		mLocationAlertDialog.dismiss();
    	
    	// Any MapView still held is destroyed with the fragment.
    	if (hasMapTab() && getMapView() != null)
			getMapView().onDestroy();
    }
 
    /**
     * Returns true if at least one location provider is enable
     * @return Location providers status
     */
    private boolean isLocationProvidersEnabled() {
    	return mLocationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )
    			|| mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }
    
    @Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onConnected(Bundle arg0) {
		// May be null when no fix is available yet; the saved global location is then left
		// unchanged.
		Location location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
		if (location != null) {
			// Save current location
        	GlobalVariables.getInstance().setCurrentLocation(location);
		}
		
		// Start the updates
		 if (mIsRequestingLocationUpdate) startLocationUpdate();
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}
	
	/**
	 * Location listener to receive lat & lng
	 */
	public void setLocationChangeListener(LocationListener locationListener) {
		// Must be called before the client connects or before onResume for updates to start. The
		// updates go to the given listener, not to this fragment's empty onLocationChanged.
		mIsRequestingLocationUpdate = true;
		mLocationListener = locationListener;
		mLocationRequest = new LocationRequest();
        // Set the update interval
		mLocationRequest.setInterval(120000L);
        // Set the interval ceiling to one minute
		mLocationRequest.setFastestInterval(60000L);
        // Use high accuracy
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}
	
	private void stopLocationUpdate() {
		LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, mLocationListener);
	}
	
	private void startLocationUpdate() {
	    LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, mLocationListener);
	}
    
    //////////////
    //	Tabs	//
    //////////////
    private class TabViewPagerAdapter extends PagerAdapter {
        private final SlidingTabInterface mCallback;
        private int mCount;
        
        public TabViewPagerAdapter(SlidingTabInterface callback) {
            mCallback = callback;
        }

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// Pages are not inflated; they are the ViewPager's existing children from the layout.
			// A position must therefore be below its child count, or null is returned.
			final View v = mViewPager.getChildAt(position);
			return v;
		}
        
        @Override
        public int getCount() {
            return mCount;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == ((View)o);
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
        	return mCallback.titleForTab(position);
        }
        
        public void setCount(int count) {
            mCount = count;
            // Lets the ViewPager pick up the new page count.
            notifyDataSetChanged();
        }
    }
    
    interface SlidingTabInterface {
        public String titleForTab(int position);
    }
    
    /**
     * 
     * @param v
     * @param tabsCount
     * @param callback
     */
    protected void setupSlidingTabs(View v, int tabsCount, SlidingTabInterface callback) {
    	final TabViewPagerAdapter viewPagerAdapter = new TabViewPagerAdapter(callback);
    	
    	// ViewPager View
    	mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
    	mViewPager.setAdapter(viewPagerAdapter);
    	
    	// Sliding tab layout
        mSlidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator_simple, R.id.title);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setViewPager(mViewPager);
        // The content description uses the first tab's title.
        mSlidingTabLayout.setContentDescription(callback.titleForTab(0));
        
        setSlidingTabCount(tabsCount);
        
        mSlidingTabLayout.setSelectedIndicatorColors(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()));
        mSlidingTabLayout.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
    }
    
    /**
     * Set the number of the tabs
     * @param tabsCount
     */
    protected void setSlidingTabCount(int tabsCount) {
    	TabViewPagerAdapter adapter = (TabViewPagerAdapter) mViewPager.getAdapter();
    	adapter.setCount(tabsCount);
    	
    	// Panel title strip
        mSlidingTabLayout.setVisibility(tabsCount <= 1 ? View.GONE : View.VISIBLE);
        // Reattached so the tab strip rebuilds its tabs for the new count.
        mSlidingTabLayout.setViewPager(mViewPager);
    }
    
    protected void hideSlidingTabs() {
    	mSlidingTabLayout.setVisibility(View.GONE);
    }
    
    // Switch to map tab
    public void switchToMapTab() {
    	// The map is always page 1 and the list page 0.
    	if (hasMapTab())
    		mViewPager.setCurrentItem(1, true);
    }
    
    public void switchToListTab() {
    	mViewPager.setCurrentItem(0, true);
    }
    
    public int getCurrentTab() {
		return mViewPager.getCurrentItem();
	}
}
