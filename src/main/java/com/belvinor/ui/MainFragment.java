/*
 * Hosts the main tabbed screen: a toolbar, a left navigation drawer backed by a LeftDrawerFragment
 * child, and a content area that shows one feature fragment for the selected tab. Tab changes
 * arrive from the drawer callback, from local broadcasts or from the fragment arguments, and all
 * go through onLeftDrawerItemSelected, which swaps the content after a short delay. Local
 * broadcast receivers registered in onCreate and unregistered in onDestroy handle membership
 * logout, exit, tab reload and ticketing login. When the theme enables GPS, a Google API location
 * client is built in onCreate, connected in onStart, has updates started in onResume and stopped
 * in onPause, and is disconnected in onStop; every fix is stored in GlobalVariables. Static fields
 * carry the phone or tablet decision and several flags, so they are shared by every instance in
 * the process.
 */
package com.belvinor.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvinor.ALCCoreApplication;
import com.belvinor.AppClient;
import com.belvinor.AppUIViewCreator;
import com.belvinor.GlobalVariables;
import com.belvinor.NotificationHandler;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.GalleryImageLoader;
import com.belvinor.cache.ImageLoader;
import com.belvinor.ganalytics.EasyTracker;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.AzureNotificationHandler;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ChromeTabHelper;
import com.belvinor.util.MenuOrderCache;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.belrinix.membership.OnBackPressedListener;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Theme;
import com.belrinix.membership.ui.MembershipHostFragment;

import belrinix.utils.MCLog;

/**
 * Serves as the back-press handler, the drawer selection listener and the Google API connection
 * and location listener, which is why it passes itself to the location client builder and to
 * setLocationChangeListener.
 */
public class MainFragment extends Fragment implements OnBackPressedListener, LeftDrawerFragment.OnLeftDrawerItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    public static final String LOGID = MainFragment.class.getSimpleName();
    /**
     * Set together with the tablet flag, either by measuring the container or from saved state, so
     * the two are always opposites after onCreate.
     */
    public static boolean isFragmentContainerPhoneSize;
    public static boolean isFragmentContainerTabletSize;
    /**
     * Kept static behind the static getter and setter, so the value outlives any one instance;
     * nothing in this class reads it.
     */
    private static String mShoppingCartInitiatedFragmentName;
    /**
     * Static, so the location-provider alert appears at most once per process, even when the
     * fragment is recreated.
     */
    private static boolean hasShownGpsAlert = false;
    /**
     * Counts the instances holding the logout receiver. onCreate registers only while the count is
     * zero, so at most one live instance reacts to a logout broadcast; onDestroy decrements only
     * in the instance that incremented.
     */
    private static int logoutReceiverCount = 0;
    /**
     * Width in dp below which the fragment container counts as phone-sized.
     */
    private final int SW600_DP = 600;
    /**
     * Ensures setOnBackStackChangedListener adds its listener only once per instance; onDestroy
     * resets it after removing the listener.
     */
    private boolean listenerAdded = false;
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener;
    public ThemeInfo mThemeInfo;
    public LeftDrawerFragment mLeftDrawerFragment;
    /**
     * Its index keys the MenuOrderCache check run on each onResume.
     */
    public Tab mFeatureTab;
    /**
     * When true, onActivityCreated skips forcing portrait on phone-sized containers; it is saved
     * and restored with the instance state.
     */
    public static boolean isOrientationChangeByOtherFragment = false;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ALCToolbar mToolbar;
    /**
     * Title of the tab currently shown; saved under key_tab_name so the toolbar header can be
     * restored after recreation.
     */
    private String mSelectedTabName;

    private GoogleApiClient mLocationClient;
    private LocationListener mLocationListener;
    private AlertDialog mLocationAlertDialog;
    private LocationRequest mLocationRequest;
    private LocationManager mLocationManager;
    /**
     * Set by setLocationChangeListener; onConnected, onResume and onPause only start or stop
     * updates while it is true.
     */
    private boolean mIsRequestingLocationUpdate = false;

    /**
     * Request code handed to the Play services error dialog; onActivityResult only logs the
     * result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Updated on each in-app tab selection, but not for web tabs, so onResume can re-highlight the
     * last in-app tab after a Chrome tab closes.
     */
    private int previousTabPosition = 0;

    /**
     * Handles "load_tab_item" by loading the tab at key_tab_position (default 0) and highlighting
     * it. onLeftDrawerItemSelected does not move the drawer highlight itself, so the explicit
     * setSelection is needed.
     */
    private BroadcastReceiver mLoadTabItemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MCLog.d("onReceive() - mLoadTabItemReceiver");
            int tabPosition = intent.getIntExtra("key_tab_position", 0);
            onLeftDrawerItemSelected(tabPosition);
            mLeftDrawerFragment.setSelection(mThemeInfo.getTabsList().get(tabPosition));
        }
    };

    /**
     * Acts only when the theme forces login: it pushes the membership host with the
     * FROM_LOGOUT_FORCE_LOGIN entry type, so the user lands on login again after logging out.
     */
    private BroadcastReceiver mMemberLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Theme.getInstance().FORCE_LOGIN == 1) {
                Bundle bundle = ALCUtils.startMembershipModule(getActivity(), mThemeInfo, MembershipHostFragment.EntryType.FROM_LOGOUT_FORCE_LOGIN);
                AppClient.pushAddFragment(new MembershipHostFragment(), bundle, true);
            }
        }
    };

    /**
     * getTabPosition returns 0 when no tab has type "members", so in that case the first tab is
     * reloaded.
     */
    private BroadcastReceiver mMemberTabReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int membershipTabPosition = getTabPosition(mThemeInfo, "members");
            onLeftDrawerItemSelected(membershipTabPosition);
        }
    };

    /**
     * In a container app, clears all state and pops the back stack through the freestyle or main
     * fragment (inclusive), also removing the app initiator when membership was entered from
     * start. In a standalone app, clears state and finishes the activity. Both paths clear before
     * leaving.
     */
    private BroadcastReceiver mMemberExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppClient appClient = ((ALCCoreApplication) getActivity().getApplication()).mAppClient;
            MembershipHostFragment.EntryType entryType = (MembershipHostFragment.EntryType) intent.getSerializableExtra("membership_entry_type");
            if (appClient.mConfig.isContainerApp()) {
                clearCacheAndStopAll();
                if (mThemeInfo.isLayoutFreestyle()) {
                    // pop stack until FreeStyleFragment
                    AppClient.popBackStackToFragmentInclusive(FreestyleFragment.class.getSimpleName());
                } else {
                    // pop stack until MainFragment
                    AppClient.popBackStackToFragmentInclusive(MainFragment.class.getSimpleName());
                }
                if (entryType == MembershipHostFragment.EntryType.FROM_START) {
                    AppClient.removeAppInitiatorFragment();
                }
            } else {
                clearCacheAndStopAll();
                getActivity().finish();
            }
        }
    };

    /**
     * Finds the checkout fragment by its class-name tag in this fragment's manager and asks it to
     * reload the membership data after a login made from ticketing.
     */
    private BroadcastReceiver mMemberLoginSuccessFromTicketing = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MCLog.e("", "mMemberLoginSuccessFromTicketingReceiver");
            TicketingCheckoutFragment checkoutFragment = (TicketingCheckoutFragment) getFragmentManager().findFragmentByTag(TicketingCheckoutFragment.class.getSimpleName());
            checkoutFragment.retrieveMembershipInfo();
        }
    };

    /**
     * Hard-wired to false here; toolbar visibility, membership receiver registration, back
     * handling and drawer-selection clearing all branch on it.
     */
    public boolean isFreestyleFragment() {
        return false;
    }

    private boolean hasRegisterLogoutReceiver() {
        return logoutReceiverCount > 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered by every instance, unlike the logout receiver below.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoadTabItemReceiver,
                new IntentFilter("load_tab_item"));

        if (!hasRegisterLogoutReceiver()) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMemberLogoutReceiver,
                    new IntentFilter("logout"));
            logoutReceiverCount++;
            // Marks this instance as the owner of the count, so only it decrements in onDestroy.
            hasReceiverCount = true;
        }
        // Membership receivers are registered only for the non-freestyle variant; onDestroy still
        // unregisters them, which LocalBroadcastManager ignores when they were never added.
        if (!isFreestyleFragment()) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMemberTabReloadReceiver,
                    new IntentFilter("member_tab_reload"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMemberExitReceiver,
                    new IntentFilter("member_exit"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMemberLoginSuccessFromTicketing,
                    new IntentFilter("member_login_ticketing"));
        }

        // The theme must arrive in the arguments under key_theme_info; nearly every method
        // dereferences mThemeInfo.
        mThemeInfo = getArguments().getParcelable("key_theme_info");

        // A fresh start measures the container; on recreation the saved flags are used instead, so
        // the phone or tablet decision does not change across recreation.
        if (savedInstanceState == null) {
            setIsTabletAndSetDimensions();
        } else {
            isFragmentContainerTabletSize = savedInstanceState.getBoolean("is_tablet_size");
            isFragmentContainerPhoneSize = !isFragmentContainerTabletSize;
            isOrientationChangeByOtherFragment = savedInstanceState.getBoolean("orientation_changed");
        }
        checkIsAppFirstRunToShowPushAlert();

        // Order matters: initLocationClient creates mLocationManager, which
        // showLocationProviderAlert reads, and setLocationChangeListener raises the request flag
        // so onConnected starts updates.
        if (mThemeInfo.isGps()) {
            initLocationClient();
            showLocationProviderAlert();
            setLocationChangeListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Static size and orientation flags are saved too, so onCreate can restore them instead of
        // remeasuring.
        outState.putString("key_tab_name", mSelectedTabName);
        outState.putBoolean("is_tablet_size", isFragmentContainerTabletSize);
        outState.putBoolean("orientation_changed", isOrientationChangeByOtherFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        setupViews(v);
        return v;
    }

    private void setupViews(View v) {
        mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        // The toolbar is hidden for the freestyle variant.
        UIUtils.setVisible(mToolbar, !isFreestyleFragment());
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        v.findViewById(R.id.tab_content_container).setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        setupToolBarButtons();
        setupDrawer(v);
    }

    private void setupDrawer(View v) {
        mDrawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);

        FrameLayout left_drawer_container = (FrameLayout) v.findViewById(R.id.left_drawer_container);
        // Relies on the size flags set in onCreate, which runs before onCreateView; phone-sized
        // containers keep the drawer width from the layout.
        if (isFragmentContainerTabletSize) {
            left_drawer_container.getLayoutParams().width = ALCUtils.valueToDp(400);
        }

        // Both overrides only call super, so the toggle behaves like a plain
        // ActionBarDrawerToggle.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);

        // Registering the toggle as the drawer listener lets it update its indicator as the drawer
        // opens and closes.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Freestyle layouts show a home icon that pops the top fragment; other layouts show the slider
     * icon that opens or closes the drawer.
     */
    public void setupToolBarButtons() {
        if (mThemeInfo.isLayoutFreestyle()) {
            getToolbar().setNavigationIcon(R.drawable.btn_freestyle_home_new);
        } else {
            getToolbar().setNavigationIcon(R.drawable.btn_left_slider_new);
        }
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mThemeInfo.isLayoutFreestyle()) {
                    AppClient.popTopFragment();
                } else {
                    toggleDrawer();
                }
            }
        });
    }

    /**
     * The listener clears the drawer highlight on every back stack change, but only when
     * isFreestyleFragment is true.
     */
    private void setOnBackStackChangedListener() {
        // Clears the left drawer selection when the back stack changes in a freestyle fragment
        if (!listenerAdded) {
            listenerAdded = true;
            mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (isFreestyleFragment()) {
                        mLeftDrawerFragment.setSelection(null);
                    }
                }
            };
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(mBackStackChangedListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A positive NOTIFICATION_PENDING count means a notification arrived before the UI was
        // ready. It is rebuilt from the restored intent's extras and dispatched, then the count is
        // reset to 0 so it is handled once. It is skipped while the application context is null.
        if (ALCUtils.getSharedPreference().getInt("NOTIFICATION_PENDING", 0) > 0) {
            if (getActivity().getApplicationContext() != null) {
                NotificationHandler alcNotificationHandler = new NotificationHandler();
                alcNotificationHandler.handleNotification(getActivity(), AzureNotificationHandler.NotificationFromBundle(ALCUtils.restoreIntent().getExtras()));
                ALCUtils.setIntPreference("NOTIFICATION_PENDING", 0);
            }
        }

        // mLocationClient exists only when isGps is true, matching the condition in onCreate.
        if (mThemeInfo.isGps()) {
            // Connect the client. Don't re-start any requests here;
            // instead, wait for onResume()
            mLocationClient.connect();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set the recreated activity when return after configuration changes
        AppClient.setRecreatedActivity(getActivity());

        setOnBackStackChangedListener();

        // Phone-sized containers are locked to portrait unless another fragment has taken over
        // orientation.
        if (isFragmentContainerPhoneSize && !isOrientationChangeByOtherFragment) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final String leftDrawerFragmentTag = LeftDrawerFragment.class.getSimpleName();

        if (mThemeInfo.getTabsList().size() > 0) {
            if (savedInstanceState == null) {
                try {
                    // A failure here is only printed, so the rest of the setup still runs.
                    mDrawerToggle.syncState();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Tab selectedTab = null;
                // On phone-sized containers the tab from key_tab_position (default 0) is always
                // loaded. On tablets it is loaded only when AppClient's back stack is empty; for
                // example, with two entries on it the content is left alone, but the drawer is
                // still given the tab to highlight through key_tab.
                if (!isFreestyleFragment() && mThemeInfo.getTabsList().size() > 0) {
                    int tabPosition = getArguments().getInt("key_tab_position", 0);
                    selectedTab = mThemeInfo.getTabsList().get(tabPosition);

                    if (isFragmentContainerPhoneSize || AppClient.getManager().getBackStackEntryCount() <= 0) {
                        onLeftDrawerItemSelected(tabPosition);
                    }
                }

                // The drawer fragment is created only on a fresh start; after recreation the child
                // manager restores it, and the else branch looks it up by tag.
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_theme_info", mThemeInfo);
                bundle.putParcelable("key_tab", selectedTab);
                mLeftDrawerFragment = new LeftDrawerFragment();
                mLeftDrawerFragment.setArguments(bundle);
                mLeftDrawerFragment.setOnLeftDrawerItemSelectedListener(this);
                getChildFragmentManager().beginTransaction().add(R.id.left_drawer_container, mLeftDrawerFragment, leftDrawerFragmentTag).commit();

               // Sends its broadcast only for left-sliding layouts, after the drawer add has been
               // committed.
               informLeftSlidingLayoutLoadComplete();


            } else {
                // Restores the header from the saved title and re-attaches this instance as the
                // listener of the restored drawer fragment.
                mSelectedTabName = savedInstanceState.getString("key_tab_name");
                setToolbarHeaderTitle(mSelectedTabName);
                mLeftDrawerFragment = ((LeftDrawerFragment) getChildFragmentManager().findFragmentByTag(leftDrawerFragmentTag));
                mLeftDrawerFragment.setOnLeftDrawerItemSelectedListener(this);
            }
        } else if (mThemeInfo.getTabsList().size() == 0) {
            // No tabs means nothing to show, so the user gets a configuration alert instead.
            UIUtils.simpleMessageAlert(getActivity(), "App feature items or it's content not setup properly");
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle's indicator matches the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public void toggleDrawer() {
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Locked closed means the user cannot swipe the drawer open until setDrawerUnLock is called.
     */
    public void setDrawerLock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void setDrawerUnLock() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public ALCToolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbarHeaderTitle(String title) {
        getToolbar().setHeaderTitle(title);
    }

    /**
     * Mobile website tabs open in a Chrome tab without touching the content; chromeTab makes
     * onResume restore the previous highlight. Other tabs close the drawer, record the position
     * and, after 200 ms, replace the content fragment.
     */
    @Override
    public void onLeftDrawerItemSelected(final int position) {
        MCLog.d(LOGID, "onLeftDrawerItemSelected()");

        Tab tab = mThemeInfo.getTabsList().get(position);
        if (tab.getType().contains("Mobile Website")) {
            chromeTab = true;
            GlobalVariables.isComingFromOutsideApp = true;
            new ChromeTabHelper(getContext(), getActivity(), mThemeInfo, tab);
        } else {

            if (isDrawerOpen()) {
                toggleDrawer();
            }
            previousTabPosition = position;
            Handler handler = new Handler();
            // The content swap runs on a Handler 200 ms after the drawer close is requested, and
            // it re-reads the tab by position inside the runnable.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Any exception inside is printed and swallowed, so the steps that already ran
                    // (title, cleared back stack) stay in place.
                    try {

                        ImageLoader.getInstance().setDefualtStub(-1);

                        getToolbar().setDefaultMenuItemClickListeners();

                        Tab tab = mThemeInfo.getTabsList().get(position);
                        mSelectedTabName = tab.getTitle();
                        // The toolbar is cleared before the new title is set, so items left over
                        // from the previous tab do not remain.
                        getToolbar().clear();

                        getToolbar().setHeaderTitle(mSelectedTabName);

                        // Popping everything, inclusive, drops screens pushed within the previous
                        // tab before the replacement is committed.
                        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        Bundle bundle;
                        // The "members" tab gets its bundle from the membership module; other tabs
                        // get the theme and tab, and e_commerce types also get the tab's module
                        // name.
                        if (tab.getType().equalsIgnoreCase("members")) {
                            bundle = ALCUtils.startMembershipModule(getActivity(), mThemeInfo, MembershipHostFragment.EntryType.FROM_MEMBERSHIP_TAB);
                        } else {
                            bundle = new Bundle();
                            bundle.putParcelable("key_theme_info", mThemeInfo);
                            bundle.putParcelable("key_tab", tab);
                            if (tab.getType().contains("e_commerce")) {
                                bundle.putString("key_ecommerce_module_type", tab.getModule());
                            }
                        }


                        // AppUIViewCreator chooses the fragment class from the tab; the class
                        // simple name is used as the tag.
                        Fragment featureTabFragment = AppUIViewCreator.getRequiredFeatureFragment(tab);
                        featureTabFragment.setArguments(bundle);
                        getChildFragmentManager().beginTransaction().replace(R.id.tab_content_container, featureTabFragment, featureTabFragment.getClass().getSimpleName()).commit();

                        GAUtils.trackPageView(mSelectedTabName);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }, 200);
        }
    }

    private void informLeftSlidingLayoutLoadComplete() {


        // Only left-sliding layouts announce that their drawer has finished loading.
        if(mThemeInfo.isLayoutLeftSliding()){
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent
                    ("left_sliding_load_completed"));
        }

    }

    /**
     * Converts the container width to dp and compares it with 600. For example, a width that
     * converts to 360 dp is phone-sized and one that converts to 800 dp is tablet-sized. A
     * container not yet laid out reports 0 px, which counts as phone. The raw pixel sizes are also
     * stored in ALCSettings.
     */
    private void setIsTabletAndSetDimensions() {
        View fragment_container = AppClient.mActivity.findViewById(AppClient.mContainerId);
        int containerWidthPX = fragment_container.getWidth();
        int containerHeightPX = fragment_container.getHeight();
        MCLog.e(LOGID, "ContainerWidthPX: " + containerWidthPX);
        MCLog.e(LOGID, "ContainerHeightPX: " + containerHeightPX);
        int containerWidthDP = UIUtils.pxToDp(getActivity(), containerWidthPX);
        MCLog.e(LOGID, "ContainerWidthDP: " + containerWidthDP);
        isFragmentContainerPhoneSize = (containerWidthDP < SW600_DP);
        isFragmentContainerTabletSize = !isFragmentContainerPhoneSize;

        ALCSettings.SCREEN_WIDTH = containerWidthPX;
        ALCSettings.SCREEN_HEIGHT = containerHeightPX;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MCLog.e(LOGID, "onActivityResult()");
    }

    public static String getShoppingCartInitiatedFragmentName() {
        return mShoppingCartInitiatedFragmentName;
    }

    public static void setShoppingCartInitiatedFragmentName(String shoppingCartInitiatedFragmentName) {
        MainFragment.mShoppingCartInitiatedFragmentName = shoppingCartInitiatedFragmentName;
    }

    /**
     * The saved email is read before clearing and written back afterwards, so it survives the
     * wipe. Freestyle layouts, when not in the freestyle variant, then pop this screen.
     */
    public void onLogOutClick() {
        GAUtils.trackEvent("Log Out", "Logout");

        String userEmailId = ALCUtils.getSharedPreference().getString("user_email", "");

        clearCacheAndStopAll();

        ALCUtils.setStringPreference("user_email", userEmailId);

        ((ALCCoreApplication) getActivity().getApplication()).appLogOut((BaseActivity) getActivity(), AppClient.mContainerId);

        if (mThemeInfo.isLayoutFreestyle() && !isFreestyleFragment()) {
            AppClient.popTopFragment();
        }
    }

    /**
     * Wipes session data while keeping the restaurant id and the redeemed and shared promotion
     * caches. Each cache key is the restaurant id, an underscore and a string resource; for an id
     * of 42 that is "42_" followed by the resource text. Both caches are read first, everything is
     * cleared, and then they are written back.
     */
    private void clearCacheAndStopAll() {

        // Caching the promos which are redeemed and shared only
        String restaurantId = mThemeInfo.getRID();
        String redeemedPromosCacheKey = String.format("%s_%s", restaurantId, ALCCoreApplication.getAppContext().getString(R.string.redeemed_promotions));
        String redeemedPromos = FileLoader.getCacheJSONResponseFileAsString(redeemedPromosCacheKey);

        String sharedPromosCacheKey = String.format("%s_%s", restaurantId, ALCCoreApplication.getAppContext().getString(R.string.shared_promotions));
        String sharedPromos = FileLoader.getCacheJSONResponseFileAsString(sharedPromosCacheKey);

        // Writes an empty string to the login cache file so the stored login response is emptied.
        FileLoader.cacheJSONResponseAsFile("", FileCache.LOGIN_RESTID());

        // Stop the tracking session
        EasyTracker.getTracker().stopSession();

        // Clears the shared preferences used for Facebook login
        ShareUtils.clearFBInfo(getActivity());

        // Removes all saved preferences
        ALCUtils.clearAllSharedPreferences();

        FileLoader.clearJSONFileCache();

        new GalleryImageLoader(getActivity()).clearCache();

        ImageLoader.getInstance().clearCompleteApplicationData();

        // Clears persisted PuttiMember login details
        PuttiMember.getInstance().removePuttiMemberDataFromPreference();

        GlobalVariables.getInstance().clearAllData();

        // Written back after all preferences are cleared, so the restaurant id is kept across
        // logout and exit.
        ALCUtils.setStringPreference("restaurant_id", restaurantId);

        // A null read means there was nothing to keep, so no empty file is written.
        if (redeemedPromos != null) {
            FileLoader.cacheJSONResponseAsFile(redeemedPromos, String.format("%s_%s", restaurantId, getString(R.string.redeemed_promotions)));
        }
        if (sharedPromos != null) {
            FileLoader.cacheJSONResponseAsFile(sharedPromos, String.format("%s_%s", restaurantId, getString(R.string.shared_promotions)));
        }
    }

    @Override
    public void onBackPressed() {
        // A handled back press closes an open drawer first; only when the drawer is closed does it
        // ask to exit.
        if (isBackPressHandled()) {
            if (isDrawerOpen()) {
                toggleDrawer();
            } else {
                showAppExitAlert();
            }
        }
    }

    @Override
    public boolean isBackPressHandled() {
        // Non-freestyle layouts always handle back. A freestyle layout handles it only while the
        // drawer is open or in the freestyle variant; since isFreestyleFragment is false here, a
        // freestyle layout with a closed drawer returns false.
        return !mThemeInfo.isLayoutFreestyle() || isDrawerOpen() || isFreestyleFragment();
    }

    private void showAppExitAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_name));


        // A non-empty restaurant name replaces the application name in the exit message.
        String applicationName = ALCUtils.getApplicationName();
        if (GlobalVariables.getInstance().getRestaurantName() != null && !GlobalVariables.getInstance().getRestaurantName().isEmpty()) {
            applicationName = GlobalVariables.getInstance().getRestaurantName();
        }
        builder.setMessage(String.format(getString(R.string.alert_app_exit_message), applicationName));

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                AppClient appClient = ((ALCCoreApplication) getActivity().getApplication()).mAppClient;
                // Container apps clear state, pop this fragment and broadcast "back_to_container";
                // other apps finish the activity, and simulator builds first clear state while
                // keeping the saved email.
                if (appClient.mConfig.isContainerApp()) {
                    clearCacheAndStopAll();
                    AppClient.popTopFragment();
                    Intent intent = new Intent("back_to_container");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    if (appClient.mConfig.isSimulatorApp()) {
                        String userEmailId = ALCUtils.getSharedPreference().getString("user_email", "");
                        clearCacheAndStopAll();
                        ALCUtils.setStringPreference("user_email", userEmailId);
                    }
                    getActivity().finish();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Both buttons only close the dialog; nothing is stored from the choice.
     */
    private void showPushNotificationAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.push_title));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(getString(R.string.push_alert_message));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * first_run defaults to true, so on the first launch of a client app the push alert is shown
     * once and the flag is then set to false.
     */
    private void checkIsAppFirstRunToShowPushAlert() {
        boolean isAppFirstRun = ALCUtils.getSharedPreference().getBoolean("first_run", true);
        AppClient appClient = ((ALCCoreApplication) getActivity().getApplication()).mAppClient;
        if (isAppFirstRun && appClient.mConfig.isClientApp()) {
            showPushNotificationAlert();
            ALCUtils.setBooleanPreference("first_run", false);
        }
    }

    /**
     * The activity can be null after detach, and onDestroyView calls this, so the cast result is
     * checked before use.
     */
    public void showLoadingView(boolean show) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.showLoadingView(show);
        }
    }

    /**
     * Returns the index of the first tab whose type matches the key, ignoring case, or 0 when none
     * matches. Because a match at index 0 also returns 0, the two cases look the same. For
     * example, types "home" and "Members" with key "members" give 1.
     */
    public static int getTabPosition(ThemeInfo themeInfo, String key) {
        int tabPos = 0;
        int size = themeInfo.getTabsList().size();
        for (int i = 0; i < size; i++) {
            Tab tab = themeInfo.getTabsList().get(i);
            if (tab.getType().equalsIgnoreCase(key)) {
                tabPos = i;
                break;
            }
        }
        return tabPos;
    }

    /**
     * Set when a web tab opens in a Chrome tab and cleared by the next onResume.
     */
    private boolean chromeTab = false;
    /**
     * True only in the instance that incremented logoutReceiverCount.
     */
    private boolean hasReceiverCount = false;

    public void notificationBadgeRefresh() {
        // The drawer is looked up by its tag rather than through mLeftDrawerFragment, and nothing
        // happens when it is absent.
        LeftDrawerFragment leftDrawerFragment = (LeftDrawerFragment) getChildFragmentManager().findFragmentByTag(LeftDrawerFragment.class.getSimpleName());
        if (leftDrawerFragment != null) {
            leftDrawerFragment.updateNotificationBadgeAndRefreshDrawer();
        }
    }

    /**
     * The client carries only the location services API and reports to this fragment; the
     * LocationManager is used only to check whether providers are enabled.
     */
    private void initLocationClient() {
        mLocationClient = new GoogleApiClient.Builder(getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();


        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns true only on SUCCESS. Otherwise it shows Google Play's resolution dialog for
     * user-recoverable errors or logs that the device is unsupported, and returns false.
     */
    private boolean servicesConnected() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.show();
            } else {
                MCLog.e(LOGID, "This device is not supported.");
            }
            return false;
        }
    }

    /**
     * Tries the fused last location and stores it when present; if that fails or gives null, it
     * falls back to the location already in GlobalVariables, which may itself be null.
     */
    private Location getLocation() {
        Location location = null;
        try {
            if (servicesConnected()) {
                MCLog.e(LOGID, "Google play service available");
                showLocationProviderAlert();
                location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
                if (location != null) {
                    GlobalVariables.getInstance().setCurrentLocation(location);
                }
            } else {
                MCLog.e(LOGID, "Google play service not available");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When no location was obtained, try with last used location
        if (location == null) {
            location = GlobalVariables.getInstance().getCurrentLocation();
        }
        return location;
    }

    private void showLocationProviderAlert() {
        // The alert appears only when both network and GPS providers are off and it has not yet
        // been shown in this process. It is non-cancelable, and its positive button opens the
        // system location settings.
        if (!isLocationProvidersEnabled()) {
            if (!hasShownGpsAlert) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.alert_gps_providers_message))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.btn_gsp_settings), new DialogInterface.OnClickListener() {
                            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                // Returning from the location settings screen of another app
                                GlobalVariables.isComingFromOutsideApp = true;
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                dialog.cancel();
                            }
                        });
                mLocationAlertDialog = builder.create();
                mLocationAlertDialog.show();

                hasShownGpsAlert = true;
            }
        }
    }

    private boolean isLocationProvidersEnabled() {
        return (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || mLocationManager.isProviderEnabled
                (LocationManager.GPS_PROVIDER));
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Seeds GlobalVariables with the last known fix as soon as the client connects, then
        // starts periodic updates if they were requested.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        if (location != null) {
            MCLog.e("onConnected()" + location.toString());
            GlobalVariables.getInstance().setCurrentLocation(location);
        }
        if (mIsRequestingLocationUpdate)
            startLocationUpdate();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onLocationChanged(Location location) {
        MCLog.e("onLocationChanged()" + location.toString());
        GlobalVariables.getInstance().setCurrentLocation(location);
    }

    /**
     * Only configures the request: 120000 ms interval, 60000 ms fastest interval, high accuracy.
     * Updates start later, in onConnected or onResume, once the client is connected.
     */
    public void setLocationChangeListener(LocationListener listener) {
        mIsRequestingLocationUpdate = true;
        mLocationListener = listener;
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(120000);
        mLocationRequest.setFastestInterval(60000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void stopLocationUpdate() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, mLocationListener);
    }

    private void startLocationUpdate() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, mLocationListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a Chrome tab puts the drawer highlight back on the last in-app tab.
        if (chromeTab) {
            chromeTab = false;
            mLeftDrawerFragment.setSelection(mThemeInfo.getTabsList().get(previousTabPosition));
        }
        // Updates start here only if the client is already connected; otherwise onConnected starts
        // them.
        if (mLocationClient != null && mLocationClient.isConnected() && mIsRequestingLocationUpdate) {
            startLocationUpdate();
        }
        // Runs on every resume, so a shopping bag older than one day is cleared when the user
        // comes back.
        new MenuOrderCache(getContext(), mThemeInfo.getRID(), mFeatureTab.getIndex()).clearShoppingBagIfOneDayOld();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped while paused; the client stays connected until onStop.
        if (mLocationClient != null && mLocationClient.isConnected() && mIsRequestingLocationUpdate) {
            stopLocationUpdate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
        // The location alert is dismissed on stop so it does not stay attached to a stopped
        // screen.
        if (mLocationAlertDialog != null) {
            mLocationAlertDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any loading overlay this fragment may have left showing in the activity.
        showLoadingView(false);
    }

    @Override
    public void onDestroy() {
        // All five receivers are unregistered whatever was registered; LocalBroadcastManager
        // ignores receivers it does not hold.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoadTabItemReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMemberLogoutReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMemberTabReloadReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMemberExitReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMemberLoginSuccessFromTicketing);
        if (mBackStackChangedListener != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(mBackStackChangedListener);
            mBackStackChangedListener = null;
            listenerAdded = false;
        }
        // Only the instance that registered the logout receiver releases the count, letting the
        // next instance register it.
        if (hasReceiverCount) {
            logoutReceiverCount--;
        }
        super.onDestroy();
    }

}
