/*
 * Hosts the app's navigation shell. It holds a drawer whose left pane lists the theme's tabs, a
 * bottom slot for the current feature fragment, a back-stacked top slot for overlays such as
 * login, passcode and settings, and a freestyle container that alternates with the bottom slot. A
 * ContainerPresenter built from the rid argument supplies the ThemeInfo and calls back through
 * resumeWithTheme, showLoginView, showPrivateModeView and the loading methods, and
 * setupAndApplyTheme then builds the drawer, picks the initial content and themes the slot
 * fragments. Drawer taps, share links, scans and EventBus messages are routed through
 * showFeatureForTab, showFormsView or the slot helpers, which find children only by the two
 * container tags. A membership login triggers a theme refetch that is cached, broadcast and
 * reapplied, and foreground changes restore the member session or arm a theme reload.
 */
package com.belvinor.improved.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.PFClient;
import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.albums.response.Album;
import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;
import com.belvinor.API.network.theme.RetrofitThemeService;
import com.belvinor.API.network.theme.ThemeService;
import com.belvinor.GlobalVariables;
import com.belvinor.MemberType;
import com.belvinor.NotificationHandler;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.active_directory.service.ActiveDirectoryUtils;
import com.belvinor.improved.active_directory.ui.fragment.ActiveDirectoryFragment;
import com.belvinor.improved.freestyle.FreestyleManager;
import com.belvinor.improved.ui.fragment.telviVo.ALCFormsPendingListFragment;
import com.belvinor.improved.ui.fragment.telviVo.ALCFormsSubmissionFragment;
import com.belvinor.improved.ui.presenter.ContainerPresenter;
import com.belvinor.improved.util.NewLaunchScreen;
import com.belvinor.improved.util.TabToFragmentMapper;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.AzureNotificationHandler;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ChromeTabHelper;
import com.belvinor.util.Foreground;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;
import com.belvinor.util.UpdateThemeEvent;
import com.google.gson.Gson;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.ui.NewMembershipHostFragment;
import com.belrinix.membership.util.CustomEvent;
import com.belrinix.membership.util.MembershipLoginEvent;
import com.telvivo.sdk.android.view.activity.BaseActivity;
import com.telvivo.sdk.android.view.widget.SingleToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import belrinix.utils.MCLog;

import nucleus.factory.PresenterFactory;
import nucleus.view.NucleusSupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContainerFragment extends NucleusSupportFragment<ContainerPresenter>
        implements ContainerPresenter.View, FragmentNavigationListener, NewFreestyleFragment.Listener,
        NewAlbumsFragment.Listener, NewScannerFragment.OnScannedListener, NewPasscodeFragment.OnPasscodeEnteredListener,
        NewWPAddCommentFragment.OnCommentAddedListener, NewLaunchScreen.LaunchScreenListener {

    /**
     * Keys for the bundle built by newInstance; checkIfFromOutsideApp also reads "rid" directly,
     * together with "tabIndex" and "themeInfo" keys that newInstance never sets.
     */
    private static final String ARGUMENT_RID = "rid";
    private static final String ARGUMENT_CAN_LOGOUT = "canLogout";
    private static final String ARGUMENT_FROM_CONTAINER = "fromContainer";
    private static final String STATE_CURRENT_TAB_NAME = "currentTabName";
    /**
     * Tags naming the two content slots. Result forwarding, theming, back handling and every
     * lookup of the current overlay or feature depend on fragments being added under exactly these
     * tags.
     */
    private static final String TAG_TOP_CONTAINER_FRAGMENT = "topContainerFragment";
    private static final String TAG_BOTTOM_CONTAINER_FRAGMENT = "bottomContainerFragment";
    private static final String TAG = ContainerFragment.class.getSimpleName();
    /**
     * The freestyle fragment has its own tag, so the slot lookups never return it.
     */
    private static final String TAG_FREESTYLE_FRAGMENT = NewFreestyleFragment.class.getSimpleName();
    private ThemeService mThemeService = new RetrofitThemeService();
    /**
     * Title of the last tab opened as a fragment by onShowFeatureForTab; it is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private String mCurrentTabName;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private View mLoadingLayout;
    private NewLeftDrawerFragment mLeftDrawerFragment;
    private EventBus mEventBus;
    private boolean mCanLogout;
    private boolean fromContainer;
    /**
     * Set by a "start_success" event and cleared at the end of setupInitialFragmentIfNeeded, where
     * it forces a back-stack pop and a rebuild of the bottom slot even when one already exists.
     */
    private boolean hasLoginFromForceLogin;
    /**
     * Copied from each MembershipLoginEvent and cleared with the flag above; it lets
     * setupInitialFragmentIfNeeded reload a membership container that was opened from the
     * membership tab instead of leaving it untouched.
     */
    private boolean hasLoginFromMemberTab;
    /**
     * Assigned from the host context in onAttach and nulled in onDetach, so
     * reloadPreviewLoginFragment works only while the fragment is attached.
     */
    private ReloadContainer reloadContainerListener;
    private View mFreeformContainer;


    /**
     * setupPresenter throws when arguments are missing, so this factory is the way to build a
     * usable instance.
     */
    public static ContainerFragment newInstance(String rid, boolean canLogout,
                                                boolean fromContainer) {
        ContainerFragment fragment = new ContainerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_RID, rid);
        arguments.putBoolean(ARGUMENT_CAN_LOGOUT, canLogout);
        arguments.putBoolean(ARGUMENT_FROM_CONTAINER, fromContainer);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // The factory is installed before super.onCreate so that it is already in place when the
        // Nucleus base class creates the presenter during its own onCreate.
        setupPresenter();

        super.onCreate(savedInstanceState);

        mCanLogout = getArguments().getBoolean(ARGUMENT_CAN_LOGOUT);
        fromContainer = getArguments().getBoolean(ARGUMENT_FROM_CONTAINER);
        if (savedInstanceState != null) {
            mCurrentTabName = savedInstanceState.getString(STATE_CURRENT_TAB_NAME);
        }

        mEventBus = EventBus.getDefault();
        // Matched by removeListener in onDestroy, so the listener stays registered across stop and
        // start for the fragment's whole lifetime.
        Foreground.get().addListener(mForegroundListener);
    }

    private void setupPresenter() {
        final Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }

        final String rid = arguments.getString(ARGUMENT_RID);

        // The factory captures the rid once, so every presenter it builds is keyed to the same
        // store ID.
        setPresenterFactory(new PresenterFactory<ContainerPresenter>() {
            @Override
            public ContainerPresenter createPresenter() {
                return new ContainerPresenter(rid);
            }
        });
    }

    public void setReloadContainerListener(ReloadContainer reloadContainerListener) {
        this.reloadContainerListener = reloadContainerListener;
    }


    /**
     * Called when a forced-login or private-mode overlay declines a back press, when the account
     * has no features or has expired, and when a "start_failed" event arrives.
     */
    public void reloadPreviewLoginFragment() {
        reloadContainerListener.reloadLoginScreen();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

            return inflater.inflate(R.layout.fragment_new_container, container, false);

    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


            setupViews(view);

            checkIfFromOutsideApp();

    }

    /**
     * Opens a tab directly when the arguments carry a nonzero "tabIndex", a ThemeInfo and a rid.
     * The tab's fragment goes into the bottom slot and the freestyle fragment is set up. Because
     * getInt returns 0 for a missing key, index 0 cannot be told apart from no index, so the first
     * tab is never opened this way.
     */
    private void checkIfFromOutsideApp() {
        Bundle b= getArguments();

        if(b!=null) {

            int tabIndex = b.getInt("tabIndex");
            ThemeInfo themeInfo = b.getParcelable("themeInfo");
            final String rid = b.getString("rid");
            if(tabIndex!=0 && themeInfo!=null && rid!=null) {
                Tab tab = themeInfo.getTabsList().get(tabIndex);
                Fragment fragment = TabToFragmentMapper.getFragment(tab, rid, themeInfo, isTabletSize());
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.bottom_fragment_container, fragment, TAG_BOTTOM_CONTAINER_FRAGMENT)
                        .commit();
                setPresenterFactory(new PresenterFactory<ContainerPresenter>() {
                    @Override
                    public ContainerPresenter createPresenter() {
                        return new ContainerPresenter(rid);
                    }
                });
                setupFreestyleFragment(rid, themeInfo);
            }
        }

    }

    private void setupViews(View view) {
        // The drawer layout stays hidden until setupLeftDrawerFragment runs with a theme.
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        mDrawerLayout.setVisibility(View.GONE);
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(),
                mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mLoadingLayout = view.findViewById(R.id.loading_layout);
        final ImageView imageView = (ImageView) view.findViewById(R.id.loading_background);

        final View backgroundTabletSplashView = view.findViewById(R.id.background_splash_tablet_view);

        // This uses the is_tablet resource, a different test from isTabletSize. Tablets show a
        // solid splash tinted with the header color when a theme is already available, plus a
        // round icon; phones show the image background instead.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            //Set splash view background color
            ThemeInfo themeInfo = getPresenter().getThemeInfo();
            if(themeInfo!=null) {
                backgroundTabletSplashView.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
            }
            backgroundTabletSplashView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);

            DisplayImageOptions displayImageOptions = ALCUtils.getRoundImageOptions();
            ImageView splashIcon = (ImageView) view.findViewById(R.id.splash_icon);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.tablet_splash_icon,
                    splashIcon, displayImageOptions);


        } else {
            backgroundTabletSplashView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
        }

        mFreeformContainer = view.findViewById(R.id.freeform_container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Syncing after the activity is created makes the toggle indicator match the drawer's
        // restored open or closed state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from a modal activity suppresses the next theme reapplication and refreshes the
        // drawer tab only when its type contains "members". Any other result rethemes both slots
        // and forwards the result to whichever slot fragments exist.
        if(requestCode == BaseActivity.REQUEST_CODE_MODAL){

            getPresenter().disableApplyThemeOnNextResume();
            if(mLeftDrawerFragment!=null) {
                if(mLeftDrawerFragment.getSelectedTab()!=null && mLeftDrawerFragment.getSelectedTab().getType().contains("members")){
                    mLeftDrawerFragment.reloadTab();
                }
            }

        }else {

            applyThemeToChildFragments(getPresenter().getThemeInfo());

            final Fragment topContainerFragment = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
            if (topContainerFragment != null) {
                topContainerFragment.onActivityResult(requestCode, resultCode, data);
            }

            final Fragment bottomContainerFragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
            if (bottomContainerFragment != null) {
                bottomContainerFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putString(STATE_CURRENT_TAB_NAME, mCurrentTabName);
    }

    /**
     * Opening also refreshes the drawer's forms footer, which relies on mLeftDrawerFragment having
     * been created by setupLeftDrawerFragment.
     */
    @Override
    public void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
            mLeftDrawerFragment.updateFormsFooterView();
        }
    }

    /**
     * Returns whether the press was consumed, trying in order: close a visible drawer, let the top
     * overlay handle it, let the bottom feature handle it, pop the child back stack, and finally,
     * for freestyle themes whose grid is hidden, remove the bottom fragment, show the grid and
     * clear the drawer selection. A false result leaves the press to the caller.
     */
    public boolean onBackPressed() {
        boolean handled = false;

        if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
            mDrawerLayout.closeDrawers();
            handled = true;
        } else {
            handled = onBackPressedForFragmentTag(TAG_TOP_CONTAINER_FRAGMENT);
            if (!handled) {
                handled = onBackPressedForFragmentTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
            }
            if (!handled) {
                handled = getChildFragmentManager().popBackStackImmediate();
            }
            if (!handled) {
                ThemeInfo themeInfo = getPresenter().getThemeInfo();
                if (themeInfo != null && themeInfo.isLayoutFreestyle() && mFreeformContainer.getVisibility() != View.VISIBLE) {
                    showFreeformView(true);
                    Fragment bottomContainerFragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
                    if (getChildFragmentManager() != null) {
                        getChildFragmentManager().beginTransaction().remove(bottomContainerFragment)
                                .commit();
                        // Running the removal now empties the bottom slot before the drawer
                        // selection is cleared and the method returns.
                        getChildFragmentManager().executePendingTransactions();
                    }
                    mLeftDrawerFragment.setSelection(null);
                    handled = true;
                }
            }
        }

        return handled;
    }

    /**
     * Asks a BackPressable fragment under the tag to consume the press; missing or
     * non-BackPressable fragments give false. If it declines, and it is a membership container
     * under a force-login theme or a passcode fragment in private-mode view, the host is told to
     * reload its login screen, and false is still returned.
     */
    private boolean onBackPressedForFragmentTag(String tag) {
        final Fragment frag = getChildFragmentManager().findFragmentByTag(tag);
        boolean handled = false;
        if (frag != null && frag instanceof BackPressable) {
            handled = ((BackPressable) frag).onBackPressed();
            if (!handled){
                if ((frag instanceof NewMembershipContainerFragment && getPresenter().getThemeInfo().getForceLogin())
                        || (frag instanceof NewPasscodeFragment && ((NewPasscodeFragment) frag).isPrivateModeView())) {
                    reloadPreviewLoginFragment();
                }
            }
        }
        return handled;
    }


    @Override
    public void resumeWithTheme(ThemeInfo themeInfo) {

        // Freestyle themes are switched to "left_sliding" on tablet-size screens, so tablets get
        // the drawer layout.
        if (themeInfo.isLayoutFreestyle() && isTabletSize()) {
            themeInfo.setLayout("left_sliding");
        }

        setupAndApplyTheme(themeInfo);
    }

    /**
     * The drawer is rebuilt first, then the initial bottom content, then the theme is pushed to
     * this fragment and to the slot fragments. The tablet conversion is repeated here for callers
     * that skip resumeWithTheme, such as onPrivateCheckedSuccess, cacheAndLoadTheme and the
     * refetch failure path.
     */
    private void setupAndApplyTheme(ThemeInfo themeInfo) {
        if (themeInfo.isLayoutFreestyle() && isTabletSize()) {
            themeInfo.setLayout("left_sliding");
        }
        setupLeftDrawerFragment(themeInfo);

        setupInitialFragmentIfNeeded();

        applyThemeToSelf(themeInfo);
        applyThemeToChildFragments(themeInfo);
    }

    @Override
    public void showPrivateModeView(ThemeInfo themeInfo) {
        // The passcode overlay sits in the top slot, so onPrivateCheckedSuccess later removes it
        // with a single back-stack pop.
        Fragment fragment = NewPasscodeFragment.newInstance(getPresenter().getRID(), themeInfo, null, isTabletSize());
        replaceFragmentOnTop(fragment);
    }

    /**
     * Returns true only when a login overlay was placed on top. Active Directory members get the
     * Azure AD login from the theme's "Azure Active Directory" tab. Otherwise a membership
     * container opens when a "members" tab exists and either the caller forces it or neither slot
     * already shows one; for example, a bottom slot already holding a membership container with
     * force set to false returns false.
     */
    @Override
    public boolean showLoginView(ThemeInfo themeInfo, boolean forceReloadMembershipContainer) {
        boolean success = false;
        Tab membershipTab = getMembershipTab(themeInfo);

        if(GlobalVariables.getInstance().memberType == MemberType.ACTIVE_DIRECTORY) {
            Fragment fragment = ActiveDirectoryFragment.newInstanceWithLogin(themeInfo,
                    themeInfo.getTabForType("Azure Active Directory"), true);
            replaceFragmentOnTop(fragment);

            success = true;
        }else {
            if (membershipTab != null) {
                final Fragment topFrag = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
                final Fragment bottomFrag = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);

                if (forceReloadMembershipContainer ||
                        ((topFrag == null || !(topFrag instanceof NewMembershipContainerFragment)) &&
                                (bottomFrag == null || !(bottomFrag instanceof NewMembershipContainerFragment)))) {
                    Fragment fragment = NewMembershipContainerFragment.newInstance(getPresenter().getRID(), themeInfo,
                            membershipTab, isTabletSize(), NewMembershipHostFragment.EntryType.FROM_START);

                    replaceFragmentOnTop(fragment);

                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Returns the first tab whose type equals "members" exactly, or null; the drawer reload in
     * onActivityResult uses a looser contains test.
     */
    private Tab getMembershipTab(ThemeInfo themeInfo) {
        Tab membershipTab = null;

        for (Tab tab : themeInfo.getTabsList()) {
            if (tab.getType().equals("members")) {
                membershipTab = tab;
                break;
            }
        }
        return membershipTab;
    }

    /**
     * Each call replaces the drawer pane with a fresh NewLeftDrawerFragment for the given theme,
     * wires its selection listener and reveals the drawer layout.
     */
    private void setupLeftDrawerFragment(ThemeInfo themeInfo) {
        mLeftDrawerFragment = NewLeftDrawerFragment.newInstance(getPresenter().getRID(),
                themeInfo,
                mCanLogout, fromContainer);
        mLeftDrawerFragment.setOnLeftDrawerItemSelectedListener(mOnLeftDrawerItemSelectedListener);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.left_drawer, mLeftDrawerFragment)
                .commit();
        mDrawerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Item taps open the tab's feature, and taps on the forms footer map the clicked view ID to
     * the submission, pending or settings screen.
     */
    private NewLeftDrawerFragment.OnLeftDrawerItemSelectedListener mOnLeftDrawerItemSelectedListener =
            new NewLeftDrawerFragment.OnLeftDrawerItemSelectedListener() {
                @Override
                public void onLeftDrawerItemSelected(final int position, final Tab tab) {
                    showFeatureForTab(tab);
                }

                @Override
                public void onFormsFooterItemClicked(final int viewID) {
                    showFormsView(viewID);
                }

            };

    /**
     * Builds bottom content only when the slot is empty or a forced login has just succeeded, in
     * which case the login overlay is popped first. Freestyle themes show the freestyle grid,
     * other themes open their first tab without a form ID, and a theme with no tabs gets a
     * blocking dialog. After a membership-tab login, a membership container entered from that tab
     * is reloaded in place.
     */
    private void setupInitialFragmentIfNeeded() {
        final String rid = getPresenter().getRID();
        final Fragment bottomContainerFragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
        if (hasLoginFromForceLogin) {
            getChildFragmentManager().popBackStackImmediate();
        }
        if (bottomContainerFragment == null || hasLoginFromForceLogin) {
            final ThemeInfo themeInfo = getPresenter().getThemeInfo();

            if (themeInfo.isLayoutFreestyle()) {
                setupFreestyleFragment(rid, themeInfo);
                showFreeformView(true);
            } else if (themeInfo.getTabsList().size() > 0) {
                //Check if there is valid tab to open
                int index = 0;
                Tab tab;
                // Form tabs start an external form through conductForm in onShowFeatureForTab, so
                // the scan looks for the first tab with an empty form ID. If every tab has one,
                // the index reaches the list size and falls back to 0. Example: for [form, form,
                // news] the scan stops at index 2; for [form, form] it wraps to index 0.
                do {
                    if (index == themeInfo.getTabsList().size()) {
                        index = 0;
                        tab =  themeInfo.getTabsList().get(index);
                        break;
                    }

                    tab =  themeInfo.getTabsList().get(index);
                    if (TextUtils.isEmpty(tab.getFormID())) {
                        break;
                    }
                    index++;
                } while (true);

                Fragment fr = TabToFragmentMapper.getFragment(tab, rid, themeInfo, isTabletSize());
                replaceFragmentAtBottom(fr);
                showFreeformView(false);
            } else {

                // The dialog cannot be cancelled; OK returns to the login screen only when
                // mCanLogout is set, otherwise the container stays empty.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());


                // Setting Dialog Title
                alertDialog.setTitle("Account not set.");

                // Setting Dialog Message
                alertDialog.setMessage("Please login to CMS and add features.");

                // Setting cancelable
                alertDialog.setCancelable(false);

                // On pressing OK button
                alertDialog.setPositiveButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        if(mCanLogout) {
                            reloadPreviewLoginFragment();
                        }
                    }
                });

                // Showing Alert Message
                AlertDialog dialog = alertDialog.create();
                dialog.show();

            }
        } else if (hasLoginFromMemberTab && bottomContainerFragment instanceof NewMembershipContainerFragment
                && ((NewMembershipContainerFragment) bottomContainerFragment).getmEntryType()
                == NewMembershipHostFragment.EntryType.FROM_MEMBERSHIP_TAB) {
            ((NewMembershipContainerFragment) bottomContainerFragment).reloadView();
        }

        // Both flags are one-shot: they are cleared whichever branch ran, so later theme
        // applications take the normal path.
        hasLoginFromForceLogin = false;
        hasLoginFromMemberTab = false;
    }

    // MARK: Freestyle setup

    private void setupFreestyleFragment(String rid, ThemeInfo themeInfo) {
        // Adds the freestyle fragment to the freeform container when none exists and a theme is
        // given, or asks the existing one to reload. With no existing fragment and a null theme,
        // nothing happens.
        NewFreestyleFragment freestyleFragment =
                (NewFreestyleFragment) getChildFragmentManager().findFragmentByTag(TAG_FREESTYLE_FRAGMENT);
        if (freestyleFragment == null && themeInfo != null) {
            freestyleFragment = NewFreestyleFragment.newInstance(rid, themeInfo, isTabletSize());
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.freeform_container, freestyleFragment, TAG_FREESTYLE_FRAGMENT)
                    .commit();
        } else if(freestyleFragment!=null){
            final NewFreestyleFragment childFreestyle = (NewFreestyleFragment) getChildFragmentManager().findFragmentByTag(TAG_FREESTYLE_FRAGMENT);
            childFreestyle.reloadFreestyle();
        }
    }

    /**
     * A non-cancelable dialog: OK returns to the login screen through the host, and "Email admin"
     * opens an email composer addressed to the admin address, after which the dialog closes
     * without going back to login.
     */
    private void setupAccountExpireView(String adminEmailId, String errorMessage) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

        alertDialog.setTitle("Account expired");

        alertDialog.setMessage(errorMessage);

        alertDialog.setCancelable(false);

        alertDialog.setNegativeButton(getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
                reloadPreviewLoginFragment();
            }
        });
        alertDialog.setPositiveButton("Email admin", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                ShareUtils shareUtilsObj = new ShareUtils(getActivity());
                shareUtilsObj.openEmailView(adminEmailId, "", "", "", "");

            }
        });

        // Showing Alert Message
        AlertDialog dialog = alertDialog.create();
        dialog.show();

    }


    /**
     * Freestyle themes go back from a feature to the grid by removing the bottom fragment
     * synchronously and clearing the drawer selection; other layouts toggle the drawer.
     */
    public void navigationBtnOnClick() {
        final ThemeInfo themeInfo = getPresenter().getThemeInfo();

        if (themeInfo.isLayoutFreestyle()) {
            showFreeformView(true);
            Fragment bottomContainerFragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
            getChildFragmentManager().beginTransaction().remove(bottomContainerFragment)
                    .commit();
            getChildFragmentManager().executePendingTransactions();
            mLeftDrawerFragment.setSelection(null);
        } else {
            toggleDrawer();
        }
    }

    private void applyThemeToSelf(ThemeInfo themeInfo) {
        // Implement when necessary
    }

    /**
     * Only slot fragments that implement Themeable receive the theme; the drawer gets new themes
     * through updateThemeInfo or by being rebuilt.
     */
    private void applyThemeToChildFragments(ThemeInfo themeInfo) {
        applyThemeToChildFragment(TAG_TOP_CONTAINER_FRAGMENT, themeInfo);
        applyThemeToChildFragment(TAG_BOTTOM_CONTAINER_FRAGMENT, themeInfo);
    }

    private void applyThemeToChildFragment(String tag, ThemeInfo themeInfo) {
        final Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment != null && fragment instanceof Themeable) {
            ((Themeable) fragment).setTheme(themeInfo);
        }
    }

    public void enableDrawer(boolean enable) {
        // Locked-closed keeps the drawer shut and ignores swipe gestures; unlocked restores normal
        // behaviour.
        mDrawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void showLoadingIndicator() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingIndicator() {
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showAccountErrorMessage(String email, String message) {
        setupAccountExpireView(email, message);
    }


    /**
     * Clears the whole child back stack, removing all stacked top overlays, then calls onResume on
     * the bottom fragment directly so it refreshes. popBackStack is asynchronous, so the pop runs
     * after this method returns.
     */
    @Override
    public void moveToBottomFragment() {
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT).onResume();
    }

    /**
     * Unlike replaceFragmentOnTop, an existing top fragment is left in place, so the overlays come
     * off one at a time through the back stack.
     */
    @Override
    public void addFragmentOnTop(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .add(R.id.top_fragment_container, fragment, TAG_TOP_CONTAINER_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The old top fragment is removed in its own commit, outside the back stack, and the new one
     * is added as a back-stack entry. Popping that entry therefore empties the top slot instead of
     * bringing the old overlay back.
     */
    @Override
    public void replaceFragmentOnTop(Fragment fragment) {
        final Fragment fragmentToRemove = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
        if (fragmentToRemove != null) {
            getChildFragmentManager().beginTransaction().remove(fragmentToRemove).commit();
        }
        getChildFragmentManager().beginTransaction()
                .add(R.id.top_fragment_container, fragment, TAG_TOP_CONTAINER_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same as replaceFragmentOnTop, but the fragment slides in from the bottom and slides back out
     * on pop.
     */
    public void replaceFragmentOnTopWithAnimation(Fragment fragment) {
        final Fragment fragmentToRemove = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
        if (fragmentToRemove != null) {
            getChildFragmentManager().beginTransaction().remove(fragmentToRemove).commit();
        }

        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
                .add(R.id.top_fragment_container, fragment, TAG_TOP_CONTAINER_FRAGMENT)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The top fragment gets the back press first. If it does not handle it, the child back stack
     * is popped. The drawer state is not considered here.
     */
    private void removeTopFragment(){
        final Fragment fragmentToBackOut = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
        // With the top slot empty nothing is popped, so selecting a tab never unwinds other
        // back-stack entries.
        if (fragmentToBackOut != null) {
            if (!onBackPressedForFragmentTag(TAG_TOP_CONTAINER_FRAGMENT)) {
                getChildFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    public void removeFragmentFromTop(Fragment fragment) {
        final Fragment fragmentToRemove = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
        // Dismisses the fragment only if it is the current top fragment, and does so through the
        // full onBackPressed path, which closes a visible drawer instead.
        if (fragment == fragmentToRemove){
            onBackPressed();
        }
    }

    @Override
    public void replaceFragmentAtBottom(Fragment fragment) {
        // No back-stack entry is added, so the previous feature is discarded and back does not
        // return to it. Freestyle themes hide the grid so the new feature is visible.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.bottom_fragment_container, fragment, TAG_BOTTOM_CONTAINER_FRAGMENT)
                .commit();
        if (getPresenter().getThemeInfo().isLayoutFreestyle()) {
            showFreeformView(false);
        }
    }

    @Override
    public void removeNFragmentsFromTop(int n) {
        // Pops n entries synchronously; n of zero or less does nothing, and a pop on an empty
        // stack just returns false.
        for (int i = 0; i < n; i++)
            getChildFragmentManager().popBackStackImmediate();
    }

    private void showFreeformView(boolean show) {
        // The freestyle container and the bottom slot are kept exclusive: showing one hides the
        // other.
        UIUtils.setVisible(mFreeformContainer, show);
        UIUtils.setVisible(getView().findViewById(R.id.bottom_fragment_container), !show);
    }

    private boolean isTabletSize() {
        // The masked size class must be LARGE or above, so XLARGE screens count as tablets and
        // NORMAL or SMALL ones do not.
        return (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onLeftSliderButtonClick() {
        toggleDrawer();
    }

    public interface ReloadContainer{
        void reloadLoginScreen();
    }

    @Override
    public void goToTab(int index) {
        // Opens the tab at the given list position in the bottom slot, bypassing drawer selection,
        // the top-overlay removal and Mobile Website URL lookup.
        Fragment fragment = TabToFragmentMapper.getFragment(getPresenter().getThemeInfo().getTabsList().get(index),
                getPresenter().getRID(),
                getPresenter().getThemeInfo(),
                isTabletSize());
        replaceFragmentAtBottom(fragment);
    }


    public void setSelectedDrawerTab(int index){
        // Unlike goToTab, this marks the tab in the drawer and goes through showFeatureForTab.
        Tab tab =  getPresenter().getThemeInfo().getTabsList().get(index);
        mLeftDrawerFragment.setSelection(tab);
        showFeatureForTab(tab);
    }

    private void showFeatureForTab(@NonNull final Tab tab) {
        // Mobile Website tabs first fetch their URL asynchronously. When it is an Active Directory
        // URL the tab is retyped to "Azure Active Directory Tab" with the URL as its module, so
        // onShowFeatureForTab no longer sees "Mobile Website" and opens a fragment instead of a
        // Chrome tab. The Tab object is changed in place; if the lookup fails, it is shown with
        // its existing data.
        if (tab.getType().contains("Mobile Website")) {
            ChromeTabHelper.GetUrlForTab(getPresenter().getThemeInfo(), tab, new Callback<MobileWebsiteResponse>() {
                @Override
                public void onSuccess(MobileWebsiteResponse response) {
                    //Fix for AD
                    if (ActiveDirectoryUtils.isActiveDirectoryUrl(response.getUrl())) {
                        tab.setType("Azure Active Directory Tab");
                        tab.setModule(response.getUrl());
                    }

                    tab.setUrl(response.getUrl());
                    onShowFeatureForTab(tab);
                }

                @Override
                public void onFailure(PuttiException error) {
                    onShowFeatureForTab(tab);
                }
            });
        } else {
            onShowFeatureForTab(tab);
        }
    }

    private void onShowFeatureForTab(@NonNull final Tab tab) {

        String rid = getPresenter().getRID();
        final ThemeInfo themeInfo= getPresenter().getThemeInfo();

        // Any top overlay is dismissed first, even for tabs that then open outside the app.
        removeTopFragment();

        // Mobile Website tabs open in a Chrome custom tab after the global outside-app flag is
        // set, and the bottom slot and analytics are left alone.
        if (tab.getType().contains("Mobile Website")) {
            GlobalVariables.isComingFromOutsideApp = true;
            new ChromeTabHelper(getContext(), getActivity(), themeInfo, tab);
            return;

        }else {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();
            }

            // Reselecting the tab already shown in the bottom slot, by Tab.equals, stops here, so
            // that feature keeps its state and no page view is tracked.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
            if (fragment instanceof FeatureFragment) {
                FeatureFragment featureFragment = (FeatureFragment) fragment;
                if (tab.equals(featureFragment.getTab())) {
                    return;
                }
            }

            // Tabs with a form ID start that form through PFClient and leave the bottom slot and
            // mCurrentTabName unchanged; other tabs replace the bottom feature and become the
            // current tab name.
            if (!TextUtils.isEmpty(tab.getFormID())) {
                PFClient.sharedClient().conductForm(getActivity(), tab.getFormID());

            } else {
                fragment = TabToFragmentMapper.getFragment(tab, rid, themeInfo, isTabletSize());
                replaceFragmentAtBottom(fragment);

                mCurrentTabName = tab.getTitle();
                com.belvinor.cache.ImageLoader.getInstance().setDefualtStub(-1);
            }

            // Send to GA
            GAUtils.trackPageView(tab.getTitle());
        }
    }

    public void showFormsView(int viewID) {
        // The drawer is always closed; IDs other than the three footer buttons are ignored.
        mDrawerLayout.closeDrawers();
        if (viewID == R.id.btn_submission) {
            checkLoginAndShowSubmissionView();
        } else if (viewID == R.id.btn_pending) {
            showFormsPendingView();
        } else if (viewID == R.id.btn_setting) {
            showSettingView();
        }
    }

    private void showSettingView() {
        Fragment formsFragment =
                SettingsFragment.newInstance(getPresenter().getThemeInfo(), fromContainer);
        // Settings open as an animated top overlay, while the pending list and the submission view
        // replace the bottom feature.
        replaceFragmentOnTopWithAnimation(formsFragment);
    }

    private void showFormsPendingView() {
        Fragment formsFragment = ALCFormsPendingListFragment.newPendingListInstance(getPresenter().getThemeInfo(), R.id.toolbar_base, 0);
        replaceFragmentAtBottom(formsFragment);
    }

    private void checkLoginAndShowSubmissionView() {
        // Logged-out users get a membership container in the bottom slot, with an empty Tab and
        // the FROM_FORMS_SUBMISSION entry type, when the theme has a members tab; otherwise they
        // get an alert. onEvent shows the submission view when a
        // "message_onMemberLoginSuccessForFormsSubmissionView" event arrives.
        if (!PuttiMember.getInstance().isMemberLoggedIn()) {
            Tab membershipTab = getMembershipTab(getPresenter().getThemeInfo());
            if (membershipTab != null) {
                NewMembershipContainerFragment fragment = NewMembershipContainerFragment.newInstance(getPresenter().getRID(),
                        getPresenter().getThemeInfo(), new Tab(),
                        isTabletSize(), NewMembershipHostFragment.EntryType.FROM_FORMS_SUBMISSION);

                replaceFragmentAtBottom(fragment);
            } else {
                UIUtils.simpleMessageAlert(getContext(), "Please login to view submission.");
            }
        } else {
            showSubmissionView();
        }
    }

    private void showSubmissionView() {
        Fragment fragment = ALCFormsSubmissionFragment.newSubmissionInstance(getPresenter().getThemeInfo(), R.id.toolbar_base, 0);

        if (fragment != null) {
            replaceFragmentAtBottom(fragment);
        }
    }

    // MARK: NewAlbumsFragment.Listener
    @Override
    public void onAlbumItemClick(@NonNull Album album) {
        // Album taps reach only a gallery host in the bottom slot; with any other bottom fragment
        // they are dropped.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
        if (fragment instanceof NewGalleryHostFragment) {
            NewGalleryHostFragment galleryHostFragment = (NewGalleryHostFragment) fragment;
            galleryHostFragment.onAlbumItemClick(album);
        }
    }

    // MARK: NewScannerFragment.OnScannedListener
    @Override
    public void onScanned(String result) {
        // A stamps host verifies the code with false as the second argument, where
        // onPasscodeEntered passes true. Anywhere else NewLaunchScreen interprets the result, with
        // this fragment as its listener.
        Log.e("scanned", result);
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
        if (fragment instanceof NewStampsHostFragment) {
            NewStampsHostFragment stampsHostFragment = (NewStampsHostFragment) fragment;
            stampsHostFragment.requestToVerifyPasscode(result, false);
        } else {
            NewLaunchScreen launch = new NewLaunchScreen(getActivity(), this);
            launch.processScannedResults(result, getPresenter().getThemeInfo());
        }
    }

    /**
     * Resolves share links of the form
     * .../QRcodes/gotoStore.php?rid=RID&sec=TYPE&item=ITEM_ID&index=N
     *      rid - store ID
     *      sec - menu, directory or tab type
     *      item - item ID
     *      index - occurrence number of the tab type in the store
     * Other http(s) URLs are opened in a custom Chrome tab.
     */
    @Override
    public void processLink(String url) {
        // Share links need a nonempty rid, sec and item, and the rid must match this container's
        // rid, ignoring case. Example: rid=R&sec=MenuCat&item=12&index=2 stores item 12, sets the
        // menu-category flag, clears the sub-category flag, rewrites the section to "Menu", and
        // then searches for a tab of type "Menu" whose index is 2.
        String alcLinkSchema = "QRcodes/gotoStore.php?";
        if (url.contains(alcLinkSchema)) { //check whether the URL is of shareLink
            Uri uri = Uri.parse(url);
            String rid = uri.getQueryParameter("rid");
            String section = uri.getQueryParameter("sec");
            String itemId = uri.getQueryParameter("item");
            String secIndex = uri.getQueryParameter("index"); //optional parameter, can be empty or null value
            if (!TextUtils.isEmpty(rid) && !TextUtils.isEmpty(section) && !TextUtils.isEmpty(itemId) && rid.equalsIgnoreCase(getPresenter().getRID())) {
                // An item ID of "-1" is not recorded as the scanned item.
                if (!itemId.equalsIgnoreCase("-1")) {
                    GlobalVariables.getInstance().setScannedItemId(itemId);
                }
                // Any occurrence of "error" anywhere in the URL shows the error parameter as a
                // toast and opens nothing.
                if (url.contains("error")) { //check for error type child link
                    String stringError = uri.getQueryParameter("error");
                    SingleToast.makeText(getContext(), stringError, Toast.LENGTH_LONG).show();
                } else {
                    // The category flag is reset first, so only MenuCat and DirectoryCat leave it
                    // set; plain Menu and Directory record the selected item type instead.
                    GlobalVariables.getInstance().setIsMenuCategoryType(false);
                    if (section.equalsIgnoreCase("MenuCat")) {
                        GlobalVariables.getInstance().setIsMenuCategoryType(true);
                        GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
                        section = "Menu";
                    } else if (section.equalsIgnoreCase("DirectoryCat")) {
                        GlobalVariables.getInstance().setIsMenuCategoryType(true);
                        GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
                        section = "Directory";
                    } else if (section.equalsIgnoreCase("Menu")) {
                        GlobalVariables.getInstance().setSelectedItemType(section);
                        GlobalVariables.getInstance().setIsSubMenuCategoryType(true);
                    } else if (section.equalsIgnoreCase("Directory")) {
                        GlobalVariables.getInstance().setSelectedItemType(section);
                    }

                    // The two forms sections are matched case-sensitively and bypass tab
                    // validation, mirroring the forms footer buttons.
                    if (section.equals("forms_submission")) {
                        removeTopFragment();
                        checkLoginAndShowSubmissionView();
                    } else if (section.equals("forms_pending")) {
                        removeTopFragment();
                            showFormsPendingView();
                    } else if (ALCUtils.validateTabType(section)) {
                        // Without an index the link targets occurrence 1; a non-numeric value is
                        // logged and also keeps 1.
                        int tabIndex = 1;
                        if (!TextUtils.isEmpty(secIndex)) {
                            try {
                                tabIndex = Integer.valueOf(secIndex);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        Tab tabToOpen = null;
                        List<Tab> tabs = getPresenter().getThemeInfo().getTabsList();
                        if (tabs != null) {
                            // The loop has no break, so the last matching tab wins. An e_commerce
                            // tab must also have a module equal to the item ID.
                            for (Tab tab : tabs) {
                                if (tab.getType().equalsIgnoreCase(section)) {
                                    if (section.equals("e_commerce")) {
                                        if (tab.getModule().equals(itemId)) {
                                            if (tabIndex == tab.getIndex()) {
                                                tabToOpen = tab;
                                            }
                                        }

                                    } else {
                                        if (tabIndex == tab.getIndex()) {
                                            tabToOpen = tab;
                                        }
                                    }
                                }
                            }
                        }

                        if (tabToOpen != null) {
                            showFeatureForTab(tabToOpen);
                        } else {
                            MCLog.d(TAG, "Tab does not exist");
                            UIUtils.simpleMessageAlert(getContext(), "This page is not currently available");
                        }
                    } else {
                        MCLog.d(TAG, "Invalid tab type");
                        UIUtils.simpleMessageAlert(getContext(), "Invalid format");
                    }
                }
            } else {
                MCLog.d(TAG, "URL values empty");
                UIUtils.simpleMessageAlert(getContext(), "Invalid format");
            }
        }
        else if (url.startsWith("http://") || url.startsWith("https://")) {
            GlobalVariables.isComingFromOutsideApp = true;
            ChromeTabHelper tabHelper = new ChromeTabHelper(getActivity(), getActivity(), getPresenter().getThemeInfo());
            tabHelper.launchCustomChromeTab(url);
        }
        else {
            MCLog.d(TAG, "URL values empty");
            UIUtils.simpleMessageAlert(getContext(), "Invalid format");
        }
    }

    // MARK: NewPasscodeFragment.OnPasscodeEnteredListener
    @Override
    public void onPasscodeEntered(String code) {
        // An empty bottom slot means the code is for app-wide private mode and goes to the
        // presenter. A stamps host verifies it, using the top passcode fragment as its verify
        // listener when present. Any other bottom fragment ignores the code.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_BOTTOM_CONTAINER_FRAGMENT);
        if (fragment == null){
            getPresenter().performPrivateModeRequest(code);
        }
        else if (fragment instanceof NewStampsHostFragment) {
            NewStampsHostFragment stampsHostFragment = (NewStampsHostFragment) fragment;
            Fragment passcodeFragment = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
            if (passcodeFragment instanceof NewPasscodeFragment){
                stampsHostFragment.setmPassCodeVerifyListener((NewPasscodeFragment) passcodeFragment);
            }
            stampsHostFragment.requestToVerifyPasscode(code, true);
        }
    }

    @Override
    public void onPrivateCheckedSuccess(String rid) {
        // Closes the keyboard, pops the passcode overlay added by showPrivateModeView, and only
        // then builds the drawer and content.
        ALCUtils.closeSoftKeyboard(getActivity(), getView());

        getChildFragmentManager().popBackStackImmediate();
        setupAndApplyTheme(getPresenter().getThemeInfo());

    }

    @Override
    public void onPrivateCheckedFail(String rid) {
        // Relies on the top slot still holding the passcode fragment, whose input is cleared after
        // the error toast.
        NewPasscodeFragment fragment = (NewPasscodeFragment) getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
        UIUtils.showMessageToast(getActivity(), getActivity().getResources().getString(R.string.alert_passcode_incorrect));
        fragment.clearPasscode();
    }

    // MARK: NewWPAddCommentFragment.OnCommentAddedListener
    @Override
    public void onCommentAddedSuccess() {
        // Comment results reach only a comments fragment that is the current top overlay.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(TAG_TOP_CONTAINER_FRAGMENT);
        if (fragment instanceof NewWPCommentsFragment) {
            NewWPCommentsFragment commentFragment = (NewWPCommentsFragment) fragment;
            commentFragment.onCommentAddedSuccess();
        }
    }

    // MARK: EventBus Subscribers
    @Override
    public void onStart() {
        super.onStart();

        // Registration happens in onStart, so sticky CustomEvents posted while the fragment was
        // stopped are delivered now; onStop unregisters.
        mEventBus.register(this);

        // A positive pending-notification count makes the restored intent's notification get
        // handled once; the counter is then reset to 0 so it is not handled again.
        if (ALCUtils.getSharedPreference().getInt("NOTIFICATION_PENDING",0) > 0 && getActivity().getApplicationContext() != null) {
            NotificationHandler alcNotificationHandler = new NotificationHandler();
            alcNotificationHandler.handleNotification(getActivity(),
                AzureNotificationHandler.NotificationFromBundle(ALCUtils.restoreIntent().getExtras()));
            ALCUtils.setIntPreference("NOTIFICATION_PENDING",0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        mEventBus.unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement ReloadContainer, or this cast throws ClassCastException
        // on attach.
        reloadContainerListener = ((ReloadContainer) context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        reloadContainerListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Foreground.get().removeListener(mForegroundListener);
    }

    /**
     * Handles sticky, priority-1 messages. The navigation button toggles the drawer for
     * non-freestyle themes with at most two child fragments attached, the drawer fragment among
     * them; otherwise it acts as back. "start_success" arms the forced-login rebuild, and
     * "start_failed" returns to login. Every event, handled or not, is removed from the sticky
     * store at the end, so it is not redelivered on the next registration.
     */
    @Subscribe(priority = 1, sticky = true)
    public void onEvent(CustomEvent event) {

        if (event.getMessage().equals("message_onContainerNavigationBtnClicked")) {
            if (!getPresenter().getThemeInfo().isLayoutFreestyle() && getChildFragmentManager().getFragments().size() <= 2) {
                toggleDrawer();
            } else {
                onBackPressed();
            }
        }
        else if (event.getMessage().equals("navigation_back")) {
          onBackPressed();
        }  else if (event.getMessage().equals("message_onMemberLoginSuccessForFormsSubmissionView")) {
            showSubmissionView();
        }

        if (event.getMessage().equals("start_success")){
            hasLoginFromForceLogin = true;
        }

        if (event.getMessage().equals("start_failed")){
            reloadPreviewLoginFragment();
        }

        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe
    public void onMemberLogin(final MembershipLoginEvent event) {
        // Records whether the login came from the membership tab, requests freestyle data, and
        // refetches this rid's theme.
        hasLoginFromMemberTab = event.isFromMembershipTab();

        FreestyleManager.getInstance().requestFreestyleIfNeeded(true);

        mThemeService.getThemeRequest(getPresenter().getRID(), new Callback<ThemeInfo>() {
            @Override
            public void onSuccess(final ThemeInfo themeInfo) {
                // Callbacks that arrive after the fragment has left its host are dropped before
                // they touch the presenter or child fragments.
                if (!ContainerFragment.this.isAdded()) return;

                // The fetched theme is serialized to JSON and reparsed by the app's parser, then
                // given this container's rid; a null parse result ends the update silently.
                final ThemeInfo newThemeInfo = JSONResponseParseHandler.parseThemeInfoResponse(new Gson().toJson(themeInfo));

                if (newThemeInfo != null) {
                    newThemeInfo.setRID(getPresenter().getRID());

                    if (newThemeInfo.isLayoutFreestyle() && isTabletSize()) {
                        newThemeInfo.setLayout("left_sliding");
                    }

                    // Success and failure of form preparation continue the same way, so a
                    // form-service error never blocks the theme reload.
                    if (getPresenter().shouldPrepareTelviVo(newThemeInfo)) {
                        getPresenter().preparePuttiForm(new PFClient.PFRequestListener<Boolean>() {
                            @Override
                            public void onRequestSuccess(Boolean result) {
                                getPresenter().filterPublicFormsTab(newThemeInfo);
                                cacheAndLoadTheme(newThemeInfo, new Gson().toJson(themeInfo), true);
                            }

                            @Override
                            public void onRequestFail(String errorCode) {
                                getPresenter().filterPublicFormsTab(newThemeInfo);
                                cacheAndLoadTheme(newThemeInfo, new Gson().toJson(themeInfo), true);
                            }
                        });
                    } else {
                        getPresenter().filterPublicFormsTab(newThemeInfo);
                        cacheAndLoadTheme(newThemeInfo, new Gson().toJson(themeInfo), true);
                    }
                }
            }

            @Override
            public void onFailure(PuttiException error) {
                if (!ContainerFragment.this.isAdded()) return;
                // On fetch failure the current presenter theme is reapplied, so the UI is still
                // rebuilt after login.
                setupAndApplyTheme(getPresenter().getThemeInfo());
            }
        });
    }

    /**
     * Writes the server JSON to the theme cache file, broadcasts "theme_fetch_completed" locally
     * with the theme and updated flag, updates the global header color and theme, refreshes the
     * drawer, posts an UpdateThemeEvent and reapplies the theme. The cached JSON is the raw server
     * copy, while everything else receives the copy that went through filterPublicFormsTab.
     */
    private void cacheAndLoadTheme(final ThemeInfo serverThemeInfo, final String serverResponse, boolean isThemeUpdated) {
        FileLoader.cacheJSONResponseAsFile(serverResponse, FileCache.CACHE_THEME_JSON());

        Intent mainIntent = new Intent("theme_fetch_completed");
        mainIntent.putExtra("key_theme_info", serverThemeInfo);
        mainIntent.putExtra("key_is_theme_updated", isThemeUpdated);
        LocalBroadcastManager.getInstance(ALCCoreApplication.getAppContext()).sendBroadcast(mainIntent);

        GlobalVariables.getInstance().setHeaderBGColor(ALCUtils.getColorInt(serverThemeInfo.getHeaderBGColor()));
        GlobalVariables.getInstance().setThemeInfo(serverThemeInfo);
        JSONResponseParseHandler.updateThemeInfo();

        if (mLeftDrawerFragment != null){
            mLeftDrawerFragment.updateThemeInfo(serverThemeInfo);
        }
        EventBus.getDefault().post(new UpdateThemeEvent(serverThemeInfo));

        setupAndApplyTheme(serverThemeInfo);
    }


    /**
     * Coming to the foreground restores the member session and requests freestyle data. Going to
     * the background asks the presenter to load on next resume only if the global flag is already
     * true, then sets the flag to true and stops the member token expiry check. Example: with the
     * flag false, this background skips the call but arms it for the next one, unless something
     * clears it in between.
     */
    private Foreground.Listener mForegroundListener = new Foreground.Listener() {
        @Override
        public void onBecameForeground() {
            Log.v(TAG, "App came to foreground.");
            PuttiMember.getInstance().restore();
            FreestyleManager.getInstance().requestFreestyleIfNeeded();
        }

        @Override
        public void onBecameBackground() {
            Log.v(TAG, "App went to background.");


            if(GlobalVariables.getInstance().shouldLoadThemeOnNextResume()){
                getPresenter().loadOnNextResume();
            }
            GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(true);

            PuttiMember.getInstance().stopMemberTokenExpiryCheck();
        }
    };
}
