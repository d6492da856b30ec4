/*
 * Hosts the signed-in shell of the app: a left navigation drawer built from the server's menu
 * response, and a content container whose fragment is swapped when the user picks a drawer item or
 * when an event arrives. Startup chooses between the tutorial, the splash screen and a restored
 * session. Once logged in, the menu is fetched through mSpiceManager, with the copy cached by
 * pfFileService as the fallback, and the response is posted on EventBus so that
 * onEvent(GetMenusResponse) themes the header, appends settings items and rebuilds the drawer.
 * Drawer rows carry integer tags derived from section and item positions, and later lookups
 * recompute those tags to find rows for redirection and message badges. Two java.util.Timer chains
 * run alongside: one renews the session on a schedule, the other resets a hidden logo-tap counter
 * that triggers logout.
 */
package com.telvivo.sdk.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.belrinix.MCConfig;
import com.belrinix.utils.MCUtils;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.Config;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.model.Chat.ChatConfig;
import com.telvivo.sdk.android.model.FileExplorer.FileExplorerConfig;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.PFChatInfo;
import com.telvivo.sdk.android.model.PFChatUser;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.PFMenu;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.maintenance.PFSubmenu;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.fragment.BaseFragment;
import com.telvivo.sdk.android.view.fragment.BaseWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactListNativeHostFragment;
import com.telvivo.sdk.android.view.fragment.LoginFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.PFNativeFormListFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.PFNativePendingListFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.PFNativeSubmissionsHostFragment;
import com.telvivo.sdk.android.view.fragment.SiteIdFragment;
import com.telvivo.sdk.android.view.fragment.SplashFragment;
import com.telvivo.sdk.android.view.fragment.Tutorial.TutorialHostFragment;
import com.telvivo.sdk.android.view.fragment.WebLoginFragment;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements PFService.OnMessageCountUpdateListener {
    private static String TAG = HomeActivity.class.toString();
    /**
     * Intent extra key read in onCreate. When it is true, the new instance asks to close itself
     * straight away.
     */
    public static String LOGOUUT_INTENT_FLAG = "LOGOUT";
    /**
     * Combined length of first and last name at or above which the drawer header puts the last
     * name on its own line.
     */
    private static final int MENU_USER_CHARACTER_LIMIT = 20;

    /**
     * Plain launch from another activity, with no extras. The logout flag stays false, so onCreate
     * runs the normal startup.
     */
    public static void startActivity(Activity preActivity) {
        Intent intent = new Intent(preActivity, HomeActivity.class);
        preActivity.startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("", "onCreate");
        // finish() only schedules teardown and does not return from onCreate, so the setup below
        // still runs for an instance started with the logout flag.
        if (getIntent().getBooleanExtra(LOGOUUT_INTENT_FLAG, false)) {
            finish();
        }
        checkIsOpenFromOtherApp();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_drawer);

        // Binding fills userAvatarView and userIdLabel. It must come before setupDrawer and
        // initializeActivity, which read both views.
        ButterKnife.bind(this);

        mDrawerLayout = findViewById(R.id.drawerLayout);
        mDrawerList = findViewById(R.id.rightDrawer);
        mReloadMenuButton = findViewById(R.id.button_reload_menu);
        mMenuErrorView = findViewById(R.id.menu_error_view);
        mFooterView = findViewById(R.id.webFooter);
        mToolbar = findViewById(R.id.toolbar_actionbar);
        mTitleView = mToolbar.findViewById(R.id.toolbar_title);

        // Injection runs before initializeActivity and the setup calls, because those read
        // pfService, pfFileService and pfOptions.
        getApplicationComponent().inject(this);

        // initializeActivity may add the first fragment and post a menu or landing event. The
        // toolbar and drawer are configured after it in this method.
        initializeActivity(savedInstanceState);
        initializeInjector();
        setupToolbar();
        setupDrawer();
        setupDeviceOptions();

        // Registers MCConfig with the signature chosen by getSignature. The same call is repeated
        // when the application reloads.
        MCConfig.setConfig(true, "TelviVo", getSignature());
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fragment queued by setDelayedReplaceFragment, for example from a
        // RedirectToMenuItemEvent, is applied only once the activity is resumed. Both fields are
        // cleared afterwards so the replacement happens once.
        if (mDelayedFragmentToReplace != null) {
            replaceFragment(mDelayedFragmentToReplace, mDelayedFragmentAnimation);
            mDelayedFragmentToReplace = null;
            mDelayedFragmentAnimation = 0;
        }
        // The count listener is set on resume and cleared in onPause, so badge callbacks reach
        // this activity only while it is in the foreground.
        PFService.setOnMessageCountUpdateListener(this);
        backToPreviousAppIfNeed();

        // Every resume starts a fresh extension request. Its outcome restarts the timer chain
        // through startSessionTimer.
        extendTokenIfNeed();
    }

    /**
     * Renews the session only when the user is logged in and an extend_session endpoint is
     * configured; otherwise the chain stops here. Each outcome schedules the next call, so the
     * method keeps itself alive: every run ends by calling startSessionTimer, whose task calls
     * this method again.
     */
    protected void extendTokenIfNeed() {
        if (pfService.isLoggedIn() && !TextUtils.isEmpty(PFRequestHelper.getApiURL("extend_session"))) {
            mSpiceManager.performRequest(PFRequestHelper.extendSessionRequest(), new RequestListener<PFApiResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // A failed renewal is retried soon: 30 * 1000 = 30,000 ms, which is 30
                    // seconds.
                    startSessionTimer(30 * 1000);
                }

                @Override
                public void onRequestSuccess(PFApiResponse pfApiResponse) {
                    // After a successful renewal the next one is due in 8 * 60 * 60 * 1000 =
                    // 28,800,000 ms, which is 8 hours.
                    startSessionTimer(8 * 60 * 60 * 1000);
                }
            });
        }
    }
     /**
      * The single pending renewal. Both fields are replaced together by startSessionTimer and
      * cancelled in onDestroy.
      */
     private TimerTask extendSessionTask;
    private Timer extendSessionTimer;
    /**
     * The delay is passed straight to Timer.schedule, which takes milliseconds. The task runs on
     * the Timer's own background thread, not the main thread.
     */
    private void startSessionTimer(long callAfterSecond) {
        // Cancelling the previous timer and task leaves at most one renewal pending. A cancelled
        // Timer cannot accept new tasks, so a new Timer is created each time.
        if (extendSessionTimer != null) {
            extendSessionTimer.cancel();
            extendSessionTask.cancel();
        }
        extendSessionTimer = new Timer();
        extendSessionTask = new TimerTask() {
            @Override
            public void run() {
                extendTokenIfNeed();
            }
        };
        extendSessionTimer.schedule(extendSessionTask, callAfterSecond);
    }

    /**
     * Number of logo taps that triggers a logout in setupDrawer.
     */
    public static final int VERSION_SECRET_MAGIC_NUMBER = 10;
    /**
     * Timer that sets the tap counter back to zero after the tap window expires.
     */
    Timer logoutResetTimer;
    boolean logoutTimerIsRunning;

    /**
     * Called on every logo tap. It cancels any earlier reset and schedules a new one 10,000 ms
     * out, so the window is measured from the latest tap. Ten taps, each within 10 seconds of the
     * previous one, reach the threshold; a longer pause resets the count to 0.
     */
    private void startMagicNumberResetTimer() {
        logoutTimerIsRunning = true;
        if (logoutResetTimer != null) {
            logoutResetTimer.cancel();
            logoutResetTimer.purge();
        }

        logoutResetTimer = new Timer();
        logoutResetTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("timer", "timer start");
                mVersionSecretPressedCount = 0;
                logoutTimerIsRunning = false;
            }
        }, 10000);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the listener here pairs with setting it in onResume.
        PFService.setOnMessageCountUpdateListener(null);
    }

    @Override
    protected void onDestroy() {
        // Stops both timer chains so that no renewal or reset task runs after the activity is
        // gone.
        if (extendSessionTimer != null) {
            extendSessionTimer.cancel();
        }
        if (logoutResetTimer != null) {
            logoutResetTimer.cancel();
        }
        super.onDestroy();
    }

    public String getHostURL() {
        return pfOptions.getHostUrl();
    }

    public String getUserAgent() {
        return pfService.getUserAgent();
    }

    /**
     * Returns the live signature only when the configured host equals getPreferredLiveHost(); any
     * other host gets the test signature.
     */
    public String getSignature() {
        return getPreferredLiveHost().equals(pfOptions.getHostUrl()) ? "YOUR_LIVE_SIGNATURE" : "YOUR_TEST_SIGNATURE";
    }

    public String getPreferredLiveHost() {
        return "";
    }

    /**
     * Hands control back to the app that opened this one. This happens only when the shared
     * open-app request holds the back-to-app action and names a package. It runs on every resume,
     * so the request must be cleared once it has been used.
     */
    public void backToPreviousAppIfNeed() {
        if (PFOpenAppRequest.getInstance().getAction() != null && PFOpenAppRequest.getInstance().getAction().equals("key_action_back_to_app") && !TextUtils.isEmpty(PFOpenAppRequest.getInstance().getBackAppPackage())) {
            // The action is cleared before launching, so a later resume does not launch the other
            // app a second time.
            PFOpenAppRequest.getInstance().setAction("");
            PackageManager manager = this.getPackageManager();
            // getLaunchIntentForPackage returns null when the package has no launchable activity.
            // In that case nothing is launched, but the request is still reset below.
            Intent i = manager.getLaunchIntentForPackage(PFOpenAppRequest.getInstance().getBackAppPackage());
            if (i != null) {
                // The target app receives this app's package name and whether a form was completed
                // during the visit.
                i.putExtra("key_source_app", getApplicationContext().getPackageName());
                i.putExtra("key_conduct_form_finished", PFOpenAppRequest.getInstance().hasCompleteForm());
                startActivity(i);
            }
            PFOpenAppRequest.getInstance().reset();
        }
    }

    /**
     * Restores state after recreation, or chooses the first screen on a fresh start. The landing
     * page of a restored, logged-in session is posted as an AttachFormsFragmentEvent and handled
     * by onEvent(AttachFormsFragmentEvent).
     */
    private void initializeActivity(Bundle savedInstanceState) {
        // On recreation the maintenance config is reloaded from file storage and the login state
        // is checked again, so the branch below sees the current session.
        if (savedInstanceState != null) {
            pfService.setMaintenanceConfig(pfFileService.getMaintenanceConfig());
            pfService.checkIsLoggedIn();
        }
        // A fresh start, or a restore without a valid login, begins at the tutorial or the splash
        // screen.
        if (savedInstanceState == null || !pfService.isLoggedIn()) {
            if (shouldShowTutorialView()) {
                // The tutorial is marked as shown before it is displayed, so it appears once even
                // if the user leaves midway. Its completion callback adds the splash screen.
                PFService.setHasShowTutorialView(this);
                replace(TutorialHostFragment.newInstance(() -> {
                    addFragment(new SplashFragment(), 0, false);
                }));
            } else {
                addFragment(new SplashFragment(), 0, false);

            }
        } else {
            if (pfService.isLoggedIn()) {
                // Offline, only the cached menu can be shown; if no menu was ever stored, the
                // drawer stays empty. Online, a fresh request is made, and it falls back to the
                // cache on failure.
                if (!PFService.isOnline(this)) {
                    GetMenusResponse cachedMenusResponse = pfFileService.getMenusResponse();
                    if (cachedMenusResponse != null) {
                        EventBus.getDefault().post(cachedMenusResponse);
                    }

                } else {
                    requestMenu();
                }
                userAvatarView.setVisibility(View.VISIBLE);
                // The landing URL is matched against the configured URL schemes and parsed into
                // link data for the content area.
                String url = pfService.getLandingUrl();
                PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), url);
                PFLinkData data = PFService.parseUrl(scheme, url);
                EventBus.getDefault().post(new ResultEvent.AttachFormsFragmentEvent(data, true));
            }
        }
    }

    /**
     * True only when tutorial images are configured (non-null and non-empty) and the tutorial has
     * not been shown on this device.
     */
    private boolean shouldShowTutorialView() {
        return PFStaticUITheme.tutorialImageRes != null && PFStaticUITheme.tutorialImageRes.length > 0 && !PFService.hasShowTutorialView(this);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        updateToolBar();
    }


    public void updateToolBar() {
        updateNavigationButton();
        setToolbarTheme();
    }


    public void updateNavigationButton() {
        Drawable navigationIcon = getResources().getDrawable(R.drawable.ic_pf_menu);
        // A font colour of 0 is treated as unset and leaves the icon untinted.
        if (navigationIcon != null && pfService.getTheme() != null && pfService.getTheme().getFontColor() != 0) {
            navigationIcon.setColorFilter(pfService.getTheme().getFontColor(), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setNavigationIcon(navigationIcon);
        // Toolbar navigation toggles the drawer through onNavigationButtonClicked and
        // triggerLeftDrawer.
        mToolbar.setNavigationOnClickListener(view -> onNavigationButtonClicked());
    }

    @Override
    public void onNavigationButtonClicked() {
        triggerLeftDrawer();
    }


    /**
     * Wires the drawer's controls and theme. The menu rows are filled later by
     * populateDrawerLayout.
     */
    private void setupDrawer() {

        // The hidden tap sequence exists only when the logo panel is shown and the build has no
        // logout button resource.
        if (PFStaticUITheme.hasPuttiLogo && !getResources().getBoolean(R.bool.has_logout_button)) {
            // Tapping the logo repeatedly within the reset window triggers a logout
            findViewById(R.id.putti_logo_pnl).setOnClickListener(v -> {
                startMagicNumberResetTimer();
                mVersionSecretPressedCount++;
                if (mVersionSecretPressedCount >= VERSION_SECRET_MAGIC_NUMBER) {
                    mVersionSecretPressedCount = 0;
                    // Passing false to logoutButtonClick is forwarded as canCancelDialog to the
                    // confirmation dialog.
                    logoutButtonClick(false);
                }
            });
        }
        // Locked closed blocks opening the drawer by swipe. triggerLeftDrawer can still open it,
        // and a DisableDrawerEvent can unlock it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (!pfOptions.showSettingsButton) {
        }
        setVersionLabel();
        // Retry for a failed menu load. A successful response posts a GetMenusResponse, which
        // hides the error view again.
        mReloadMenuButton.setOnClickListener(view -> {
            requestMenu();
        });
        setDrawerThemeIfNeed();
    }

    /**
     * Picks the version text by priority: the client_app_version string resource, then
     * PFStaticUITheme.appVersion, then the build string alone. Both of the first two forms append
     * the build in parentheses.
     */
    private void setVersionLabel() {
        String versionStr;
        // TextUtils.isEmpty treats null and the empty string the same, so a missing theme version
        // falls through to the build-only label.
        if (TextUtils.isEmpty(getResources().getString(R.string.client_app_version))) {
            if (TextUtils.isEmpty(PFStaticUITheme.appVersion)) {
                versionStr = String.format("%s %s", VERSION_HEADER, Config.getVersionStr());
            } else {
                versionStr = String.format("%s %s (build %s)", VERSION_HEADER, PFStaticUITheme.appVersion, Config.getVersionStr());
            }
        } else {
            versionStr = String.format("%s %s (build %s)", VERSION_HEADER, getResources().getString(R.string.client_app_version), Config.getVersionStr());
        }
        ((TextView) findViewById(PFStaticUITheme.isUseLogoutBtn ? R.id.logout_view_version_label : R.id.version_label)).setText(versionStr);
    }

    /**
     * Logo taps counted toward VERSION_SECRET_MAGIC_NUMBER. It is reset to 0 on reaching the
     * threshold or when the reset timer fires.
     */
    private int mVersionSecretPressedCount;
    private static final String VERSION_HEADER = "ver";

    /**
     * The menus currently drawn. Row tags and badge lookups are computed from positions in this
     * list.
     */
    private ArrayList<PFMenu> mMenus;
    /**
     * Row and submenu that currently show the selection indicator. They are set together and
     * cleared together.
     */
    private View mSelectedDrawerItem = null;
    private PFSubmenu mSelectedSubMenu = null;

    /**
     * Rebuilds the whole drawer from scratch and clears the selection. The item whose decoded URL
     * equals the decoded landing URL becomes selected. Every call ends by either running the
     * pending open-app action or posting the landing page.
     */
    private void populateDrawerLayout(ArrayList<PFMenu> menus) {
        // filterMenus removes entries from the list it is given and returns that same list, so the
        // caller's menus are changed too.
        ArrayList<PFMenu> list = filterMenus(menus);
        mSelectedDrawerItem = null;
        mSelectedSubMenu = null;
        mDrawerList.removeAllViews();

        mMenus = list;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If decoding fails, the landing URL stays "" and matches only a submenu whose decoded URL
        // is also "".
        String landingUrl = "";
        try {
            landingUrl = URLDecoder.decode(pfService.getLandingUrl(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for (PFMenu menu : mMenus) {
            ViewGroup section = (ViewGroup) inflater.inflate(R.layout.menu_section, mDrawerList, false);
            TextView txtSectionHeader = (TextView) section.findViewById(R.id.sectionTitle);
            if (menu.title != null && menu.title.trim().length() > 0) {
                txtSectionHeader.setText(menu.title);
            } else {
                txtSectionHeader.setVisibility(View.GONE);
            }
            setSectionHeaderThemeIfNeed(section, txtSectionHeader);
            // indexOf returns the first equal entry. The tag below therefore matches the loop
            // position only while no earlier entry equals this one.
            int parentPosition = mMenus.indexOf(menu);
            for (int i = 0; i < menu.submenus.size(); i++) {
                PFSubmenu submenu = menu.submenus.get(i);
                ViewGroup sectionItem = (ViewGroup) inflater.inflate(R.layout.menu_list_item, section, false);
                TextView txtSectionItem = (TextView) sectionItem.findViewById(R.id.text);
                txtSectionItem.setText(submenu.title);
                sectionItem.findViewById(R.id.item_selected_indicator).setVisibility(View.INVISIBLE);
                int position = menu.submenus.indexOf(submenu);
                // Row tag is (section index + 1) * 1000 + item index. For example, the third item
                // of the second section gets 2 * 1000 + 2 = 2002. Tags stay distinct while each
                // section has fewer than 1000 items. onEvent(RedirectToMenuItemEvent) and
                // onMessageCountUpdated recompute this formula to find the row.
                sectionItem.setTag(((parentPosition + 1) * 1000) + position);
                sectionItem.setOnClickListener(v -> {
                    actionForMenuItem(submenu, v);
                });

                String subMenuUrl = "";
                try {
                    subMenuUrl = URLDecoder.decode(submenu.url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                boolean isSelectedMenu = false;
                // Decoded URLs are compared so that percent-encoded and plain forms of the same
                // link match. Each matching row takes over the selection, so the last match wins.
                if (landingUrl.equals(subMenuUrl)) {
                    sectionItem.findViewById(R.id.item_selected_indicator).setVisibility(View.VISIBLE);
                    mSelectedDrawerItem = sectionItem;
                    mSelectedSubMenu = submenu;
                    isSelectedMenu = true;
                }
                // The separator is hidden only under the last item of a section. The check
                // compares object identity with the list's last element.
                sectionItem.findViewById(R.id.separator).setVisibility(submenu != menu.submenus.get(menu.submenus.size() - 1) ? View.VISIBLE : View.GONE);
                // The section counts as titled when its title string is non-empty. This is the
                // same test that decides the empty-header divider in setCellThemeIfNeed.
                setCellThemeIfNeed(sectionItem, i == 0, menu.title.toString().length() > 0);

                if (PFStaticUITheme.hasMenuIcon) {
                    ImageView ivIcon = (ImageView) sectionItem.findViewById(R.id.iv_icon);
                    ivIcon.setVisibility(View.VISIBLE);
                    ivIcon.setImageDrawable(getResources().getDrawable(getMenuIconRes(submenu, isSelectedMenu)));
                }

                section.addView(sectionItem);
                // The badge shows the stored message count and is hidden at 0. Live updates reach
                // the badge through onMessageCountUpdated.
                if (submenu.key.equals("messages")) {
                    TextView messageBadge = (TextView)sectionItem.findViewById(R.id.badge);
                    int messageCount = pfService.getMessageCount(HomeActivity.this);
                    messageBadge.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
                    messageBadge.setText(messageCount + "");
                }
            }
            mDrawerList.addView(section);

        }

        // A pending open-app action, such as showing contacts or forms, replaces the landing page.
        // Only when no action was handled is the landing URL posted.
        if (!processOpenAppAction(PFOpenAppRequest.getInstance().getAction(), list)) {
            PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), landingUrl);
            PFLinkData data = PFService.parseUrl(scheme, landingUrl);
            EventBus.getDefault().post(new ResultEvent.AttachFormsFragmentEvent(data, true));
        }
    }

    /**
     * Removes every section titled exactly "My Account" when the allow_edit_profile resource is
     * false. Matches are collected first and removed afterwards, because removing during the
     * for-each loop would throw ConcurrentModificationException.
     */
    private ArrayList<PFMenu> filterMenus(ArrayList<PFMenu> menus) {
        // If allow_edit_profile is false, don't show My Account
        ArrayList<PFMenu> menusToRemove = new ArrayList<>();
        for (PFMenu menu : menus) {
            if (menu.title.equals("My Account")) {
                if (!getResources().getBoolean(R.bool.allow_edit_profile)) {
                    menusToRemove.add(menu);
                }
            }
        }
        menus.removeAll(menusToRemove);
        return menus;

    }

    /**
     * Handles two open-app actions, and only when the drawer actually contains the target submenu.
     * It returns true if it opened something, so the caller skips the landing page. The action
     * itself is not cleared here.
     */
    private boolean processOpenAppAction(String action, ArrayList<PFMenu> menus) {
        boolean hasProcess = false;
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("key_action_show_contacts_list") && findSubmenu(menus, "contacts-list") != null) {
                hasProcess = true;
                // Contacts go straight to the native host fragment. Forms are loaded from the
                // forms submenu's own URL, parsed through the URL schemes.
                replaceFragment(PFContactListNativeHostFragment.newInstance(0, 0), 0);
            } else if (action.equals("key_action_show_forms_list") && findSubmenu(menus, "forms") != null) {
                hasProcess = true;
                PFSubmenu targetSubmenu = findSubmenu(menus, "forms");
                PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), targetSubmenu.url);
                load(PFService.parseUrl(scheme, targetSubmenu.url));
            }
        }
        return hasProcess;
    }

    /**
     * Returns the submenu with the given key, or null. The break ends only the inner loop, so
     * later sections are still searched and the last match wins: if sections 0 and 2 both contain
     * "forms", section 2's entry is returned.
     */
    private PFSubmenu findSubmenu(ArrayList<PFMenu> menus, String submenuKey) {
        PFSubmenu submenu = null;
        for (PFMenu menu : menus) {
            for (PFSubmenu tempSubmenu : menu.submenus) {
                if (tempSubmenu.key.equals(submenuKey)) {
                    submenu = tempSubmenu;
                    break;
                }
            }
        }


        return submenu;
    }

    /**
     * Maps a submenu key to its icon, ignoring case, and uses the active variant when the row is
     * selected. The key changeSite and any unmatched key get the my-files icons, through the zero
     * check below.
     */
    private int getMenuIconRes(final PFSubmenu subMenu, final boolean isSelected) {
        int imageRes = 0;
        if (subMenu.key.equalsIgnoreCase("my_files")) {
            if (isSelected) {
                imageRes = R.drawable.menu_my_files_active;
            } else {
                imageRes = R.drawable.menu_my_files;
            }
        } else if (subMenu.key.equalsIgnoreCase("camera")) {
            if (isSelected) {
                imageRes = R.drawable.menu_camera_uploads_active;
            } else {
                imageRes = R.drawable.menu_camera_uploads;
            }
        } else if (subMenu.key.equalsIgnoreCase("offline_files")) {
            if (isSelected) {
                imageRes = R.drawable.menu_offline_files_active;
            } else {
                imageRes = R.drawable.menu_offline_files;
            }
        } else if (subMenu.key.equalsIgnoreCase("submission_files")) {
            if (isSelected) {
                imageRes = R.drawable.menu_submission_files_active;
            } else {
                imageRes = R.drawable.menu_submission_files;
            }
        } else if (subMenu.key.equalsIgnoreCase("trash")) {
            if (isSelected) {
                imageRes = R.drawable.menu_deleted_files_active;
            } else {
                imageRes = R.drawable.menu_deleted_files;
            }
        } else if (subMenu.key.equalsIgnoreCase("forms")) {
            if (isSelected) {
                imageRes = R.drawable.menu_conduct_forms_active;
            } else {
                imageRes = R.drawable.menu_conduct_forms;
            }
        } else if (subMenu.key.equalsIgnoreCase("pending")) {
            if (isSelected) {
                imageRes = R.drawable.menu_pending_active;
            } else {
                imageRes = R.drawable.menu_pending;
            }
        } else if (subMenu.key.equalsIgnoreCase("submissions")) {
            if (isSelected) {
                imageRes = R.drawable.menu_submissions_active;
            } else {
                imageRes = R.drawable.menu_submissions;
            }
        } else if (subMenu.key.equalsIgnoreCase("settings")) {
            if (isSelected) {
                imageRes = R.drawable.menu_settings_active;
            } else {
                imageRes = R.drawable.menu_settings;
            }
        } else if (subMenu.key.equalsIgnoreCase("logout")) {
            if (isSelected) {
                imageRes = R.drawable.menu_log_out_active;
            } else {
                imageRes = R.drawable.menu_log_out;
            }
        } else if (subMenu.key.equalsIgnoreCase("changeSite")) {
            if (isSelected) {
                imageRes = R.drawable.menu_my_files_active;
            } else {
                imageRes = R.drawable.menu_my_files;
            }
        } else if (subMenu.key.equalsIgnoreCase("dashboard")) {
            if (isSelected) {
                imageRes = R.drawable.menu_dashboard_active;
            } else {
                imageRes = R.drawable.menu_dashboard;
            }
        }

        // 0 means no key matched above, because every branch assigns a non-zero resource id.
        if (imageRes == 0) {
            if (isSelected) {
                imageRes = R.drawable.menu_my_files_active;
            } else {
                imageRes = R.drawable.menu_my_files;
            }
        }
        return imageRes;

    }


    /**
     * Applies each theme colour only when its hex string is present and non-blank; otherwise the
     * layout defaults stay. hexToIntColor converts the hex text into a colour int.
     */
    public void setDrawerThemeIfNeed() {
        if (PFStaticUITheme.headerBgColor != null && PFStaticUITheme.headerBgColor.trim().length() > 0) {
            findViewById(R.id.header).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.headerBgColor));
        }
        if (PFStaticUITheme.headerTextColor != null && PFStaticUITheme.headerTextColor.trim().length() > 0) {
            userIdLabel.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.headerTextColor));
        }
        if (PFStaticUITheme.bgColor != null && PFStaticUITheme.bgColor.trim().length() > 0) {
            findViewById(R.id.whatYouWantInLeftDrawer).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.bgColor));
        }
        if (PFStaticUITheme.footerBGColor != null && PFStaticUITheme.footerBGColor.trim().length() > 0) {
            // The footer colour is shared by the menu footer and the separate logout panel, so
            // either one looks the same when shown.
            findViewById(R.id.foot_content_view).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.footerBGColor));
            findViewById(R.id.logout_content_view).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.footerBGColor));
        }

        if (PFStaticUITheme.avatarImageBorderColor != null && PFStaticUITheme.avatarImageBorderColor.trim().length() > 0) {
            userAvatarView.setBorderColor(MCUtils.hexToIntColor(PFStaticUITheme.avatarImageBorderColor));
        }

        // Hiding the logo panel also removes the tap target wired in setupDrawer.
        if (!PFStaticUITheme.hasPuttiLogo) {
            findViewById(R.id.putti_logo_pnl).setVisibility(View.GONE);
        }

        if (PFStaticUITheme.versionLabelTextColor != null && PFStaticUITheme.versionLabelTextColor.trim().length() > 0) {
            ((TextView) findViewById(R.id.version_label)).setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.versionLabelTextColor));
        }
    }

    /**
     * Only the header TextView is styled; sectionBaseView is not read.
     */
    public void setSectionHeaderThemeIfNeed(View sectionBaseView, TextView sectionHeader) {
        if (PFStaticUITheme.sectionHeaderBGColor != null && PFStaticUITheme.sectionHeaderBGColor.trim().length() > 0) {
            sectionHeader.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.sectionHeaderBGColor));
        }
        if (PFStaticUITheme.sectionHeaderTextColor != null && PFStaticUITheme.sectionHeaderTextColor.trim().length() > 0) {
            sectionHeader.setTextColor(MCUtils.hexToIntColor(PFStaticUITheme.sectionHeaderTextColor));
        }
    }

    /**
     * Styles one row. The header separator outside the row is recoloured on every call, always
     * with the same colour.
     */
    public void setCellThemeIfNeed(View cell, boolean isFirstItemInSection, boolean hasSectionTitle) {
        TextView cellName = (TextView) cell.findViewById(R.id.text);
        String title = cellName.getText().toString();
        if (PFStaticUITheme.selectorColor != null && PFStaticUITheme.selectorColor.trim().length() > 0) {
            cell.findViewById(R.id.item_selected_indicator).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.selectorColor));
        }
        if (PFStaticUITheme.menuDividerColor != null && PFStaticUITheme.menuDividerColor.trim().length() > 0) {
            cell.findViewById(R.id.separator).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.menuDividerColor));
            findViewById(R.id.header_separator).setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.menuDividerColor));
        }
        // An untitled section can show a divider above its first row. The synthetic "Log Out" item
        // is excluded because it is appended as the first row of an untitled settings section when
        // hasSettingTitle is false.
        if (!hasSectionTitle) {
            if (PFStaticUITheme.hasEmptySectionHeaderDivider && isFirstItemInSection) {
                if (!title.equals("Log Out")) {
                    View view = (View) cell.findViewById(R.id.empty_header_separator);
                    view.setVisibility(View.VISIBLE);
                    view.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.sectionHeaderBGColor));
                }
            }
        }
    }

    /**
     * Closes the drawer first, then routes by type. SETTINGS items are the synthetic ones built in
     * onEvent(GetMenusResponse); all other items go through getFragmentForMenu.
     */
    protected void actionForMenuItem(PFSubmenu submenu, View v) {
        mDrawerLayout.closeDrawer(Gravity.START);

        if (submenu.type.equals("SETTINGS")) {
            // The change-site item's key is the menu_item_change_site_id string resource, matching
            // the key assigned when the item is built.
            if (submenu.key.equals(getResources().getString(R.string.menu_item_change_site_id))) {
                settingButtonClick();
            } else if (submenu.key.equals("logout")) {
                logoutButtonClick(true);
            }
        } else {
            Fragment fragmentToShow = getFragmentForMenu(submenu);
            // A null fragment means the item posted an event, showed an error or asked for login.
            // In those cases the drawer selection stays where it was.
            if (fragmentToShow != null) {
                replaceFragment(fragmentToShow, 0);
                updateSelectedMenu(submenu, v);
            }
        }
    }

    /**
     * Resolves a submenu to a fragment. File-explorer keys post AttachFileExplorerFragmentEvent
     * and return null, and so does the login path.
     */
    private Fragment getFragmentForMenu(PFSubmenu submenu) {
        boolean hasError = false;
        Fragment fragment = null;
        if (submenu.key.equals("contacts-list")) {
            // The settings key opens the file explorer only when its type is not "web"; dashboard
            // does so only when its type is "offline". Other combinations fall through to the web
            // view branch.
            fragment = PFContactListNativeHostFragment.newInstance(0, 0);
        } else if (submenu.key.equals("my_files") ||
                submenu.key.equals("camera") ||
                submenu.key.equals("offline_files") ||
                submenu.key.equals("submission_files") ||
                submenu.key.equals("trash") ||
                ((submenu.key.equals("settings")) && (!submenu.type.equals("web"))) ||
                (submenu.key.equals("dashboard") && (submenu.type.equals("offline")))
        ) {
            // Items that are not of type "offline" need a connection. When offline, an alert is
            // shown and nothing is attached.
            hasError = showErrorIfNotAvailableForOffLine(submenu);
            if (!hasError) {
                EventBus.getDefault().post(new ResultEvent.AttachFileExplorerFragmentEvent(submenu.key));
            }
        } else if (submenu.key.equals("forms")) {
            fragment = PFNativeFormListFragment.newFormsListInstance(PFNativeFormListFragment.class, "",false,"",0,0);
        } else if (submenu.key.equals("pending")) {
            fragment = PFNativePendingListFragment.newInstance(PFNativePendingListFragment.class, 0, 0);
        } else if (submenu.key.equals("submissions")) {
            fragment = PFNativeSubmissionsHostFragment.newInstance(PFNativeSubmissionsHostFragment.class, "", 0, 0);
        } else {
            // A web page opens if it works offline or a login cookie exists; otherwise the login
            // screen is requested.
            if (submenu.type.equals("offline") || pfService.hasLoginCookie()) {
                hasError = showErrorIfNotAvailableForOffLine(submenu);
                if (!hasError) {
                    fragment = BaseWebViewFragment.newInstance(submenu.url, submenu.title, submenu.key);
                }
            } else {
                EventBus.getDefault().post(new ResultEvent.AttachLoginEvent());
            }
        }
        // The title changes on every path except the offline error, including when the login
        // screen is requested.
        if (!hasError) {
            setTitle(submenu.title);
        }
        return fragment;
    }


    /**
     * Returns true after showing the no-connection alert. This happens only for items whose type
     * is not "offline" while the device is offline.
     */
    private boolean showErrorIfNotAvailableForOffLine(PFSubmenu submenu) {
        boolean hasShow = false;
        if (!submenu.type.equals("offline") && !PFService.isOnline(this)) {
            new AlertDialog.Builder(HomeActivity.this)
                    .setMessage(getString(R.string.no_data_connection)).setPositiveButton(R.string.ok, null)
                    .show();
            hasShow = true;
        }
        return hasShow;
    }

    private void updateSelectedMenu(PFSubmenu submenu, View newSelectedMenuView) {
        // The previous row is returned to its unselected indicator, background, text colour and
        // icon before the new row is styled.
        if (mSelectedDrawerItem != null && mSelectedSubMenu != null) {
            mSelectedDrawerItem.findViewById(R.id.item_selected_indicator).setVisibility(View.INVISIBLE);
            mSelectedDrawerItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_list_item));
            ((TextView) mSelectedDrawerItem.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.menu_item_cell_text_color));
            if (PFStaticUITheme.hasMenuIcon) {
                ImageView ivIcon = (ImageView) mSelectedDrawerItem.findViewById(R.id.iv_icon);
                ivIcon.setImageDrawable(getResources().getDrawable(getMenuIconRes(mSelectedSubMenu, false)));
            }
        }

        // The new row must be non-null, because it is dereferenced right away.
        mSelectedDrawerItem = newSelectedMenuView;
        mSelectedSubMenu = submenu;
        mSelectedDrawerItem.findViewById(R.id.item_selected_indicator).setVisibility(View.VISIBLE);
        ((TextView) mSelectedDrawerItem.findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.menu_item_cell_selected_text_color));
        mSelectedDrawerItem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_list_selected_item));

        if (PFStaticUITheme.hasMenuIcon) {
            ImageView ivIcon = (ImageView) mSelectedDrawerItem.findViewById(R.id.iv_icon);
            ivIcon.setImageDrawable(getResources().getDrawable(getMenuIconRes(submenu, true)));
        }
    }

    /**
     * The login, web-login and site-id screens are checked before the back stack, so they decide
     * back handling even when back-stack entries exist.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getActiveFragment();

        if (fragment instanceof LoginFragment) {
            if (!((LoginFragment) fragment).onBackPressed()) {
                confirmExit();
            }
        } else if (fragment instanceof WebLoginFragment) {
            // The web login screen gets no chance to handle back itself and always asks to exit.
            confirmExit();
        } else if (fragment instanceof SiteIdFragment) {
            if (!((SiteIdFragment) fragment).onBackPressed()) {
                confirmExit();
            }
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // With an empty back stack, a BaseFragment may consume the press. Anything else,
            // including other fragment types, leads to the exit prompt.
            boolean hasHandle = false;
            if (fragment instanceof BaseFragment) {
                hasHandle = ((BaseFragment) fragment).onBackPressed();
            }
            if (!hasHandle) {
                confirmExit();
            }
        }
    }

    /**
     * Only the OK button closes the activity. Cancel just dismisses the dialog.
     */
    private void confirmExit() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this)
                .setMessage(R.string.exit)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> finish());
        alertDialog.show();
    }

    /**
     * EventBus delivers each posted object to the onEvent method whose parameter type matches it,
     * on the posting thread.
     */
    public void onEvent(ResultEvent.DisableDrawerEvent event) {
        mDrawerLayout.setDrawerLockMode(event.isDisable() ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Native screens are used only for two known listing pages. Every other link data opens in the
     * web view with animation type 1.
     */
    public void onEvent(ResultEvent.AttachFormsFragmentEvent event) {
        switch (event.getData().getContentType()) {
            case FORM_LISTING:
                if ((event.getData()).url.equals("forms_list.html")) {
                    replaceFragment(PFNativeFormListFragment.newFormsListInstance(PFNativeFormListFragment.class, "",false,"",0,0), 0);
                    break;
                } else if (event.getData().url.equals("pending_submissions_list.html")) {
                    replaceFragment(PFNativePendingListFragment.newInstance(PFNativePendingListFragment.class, 0, 0), 0);
                    break;
                }
                // Other form listing urls are shown in the web view
            default:
                replaceFragment(BaseWebViewFragment.newInstance(event.getData()), 1);
                break;
        }
    }

    /**
     * Depth-first search through the drawer for the first view whose tag equals the given int; the
     * int is boxed, so Integer.equals compares values. Returns null if no view matches.
     */
    private ViewGroup getMenuItemWithTag(ViewGroup group, int tag){
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = group.getChildAt(i);
            if (v.getTag() != null && v.getTag().equals(tag)) {
                return (ViewGroup) v;
            } else if (v instanceof ViewGroup){
                ViewGroup menuItem = getMenuItemWithTag((ViewGroup)v, tag);
                if (menuItem != null) {
                    return menuItem;
                }
            }
        }

        return null;
    }

    /**
     * Every submenu with the requested key is processed, so with duplicate keys the last one
     * decides the delayed fragment and the selection. The fragment is queued rather than shown; it
     * is applied on the next onResume or by replaceDelayedReplaceFragmentImmediately.
     */
    public void onEvent(ResultEvent.RedirectToMenuItemEvent event) {
        String menuKeyToLoad = event.getMenuKeyToLoad();

        for (PFMenu menu : mMenus) {
            for (PFSubmenu subMenu : menu.submenus) {
                if (subMenu.key.equals(menuKeyToLoad)) {
                    // Recomputes the same tag formula as populateDrawerLayout to find the drawer
                    // row.
                    int tag = ((mMenus.indexOf(menu) + 1) * 1000) + menu.submenus.indexOf(subMenu);

                    ViewGroup menuItem = getMenuItemWithTag(mDrawerList, tag);
                    Fragment fragmentToShow = getFragmentForMenu(subMenu);
                    setDelayedReplaceFragment(fragmentToShow, 0);
                    updateSelectedMenu(subMenu, menuItem);
                }
            }
        }
    }

    /**
     * Fragment and animation type waiting for the next onResume. A null fragment means nothing is
     * pending.
     */
    private Fragment mDelayedFragmentToReplace;
    private int mDelayedFragmentAnimation;

    /**
     * Applies the pending fragment now with animation type 0, ignoring the stored type. Clearing
     * it stops onResume from applying it again.
     */
    public void replaceDelayedReplaceFragmentImmediately() {
        if (mDelayedFragmentToReplace != null) {
            replace(mDelayedFragmentToReplace);
            mDelayedFragmentToReplace = null;
        }
    }

    /**
     * A later call overwrites an earlier pending fragment; only the most recent one is kept.
     */
    public void setDelayedReplaceFragment(Fragment fragment, int animation_type) {
        mDelayedFragmentToReplace = fragment;
        mDelayedFragmentAnimation = animation_type;
    }

    /**
     * Skips the add when the site-id screen is already active, so repeated events do not stack
     * copies.
     */
    public void onEvent(ResultEvent.AttachSiteIdFragment event) {
        if (!(getActiveFragment() instanceof SiteIdFragment)) {
            addFragment(SiteIdFragment.newInstance(event.getTitle(), event.getIsAdminMode()), 0, true);
        }
    }

    /**
     * Reconfigures MCConfig, logs out and closes the drawer. If no login cookie remains
     * afterwards, the logged-out handling runs directly instead of waiting for an event.
     */
    public void onEvent(ResultEvent.ReloadApplicationEvent event) {
        MCConfig.setConfig(true, "TelviVo", getSignature());
        this.pfService.logout();
        mDrawerLayout.closeDrawer(Gravity.START);
        if (!this.pfService.hasLoginCookie()) {
            onEvent(new ResultEvent.LoginStatusChangedEvent(false, PFService.userID));
        }
    }

    /**
     * Logged out: stop background submissions, show splash and empty the drawer. Logged in: post
     * the cached menu for an immediate drawer, then request a fresh one; its success posts again
     * and rebuilds the drawer.
     */
    public void onEvent(ResultEvent.LoginStatusChangedEvent event) {
        boolean loggedIn = event.isLoggedIn();

        userAvatarView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

        if (!loggedIn) {
            EventBus.getDefault().post(new ResultEvent.StopBackgroundSubmissionService(true));
            replaceFragment(new SplashFragment(), 0);
            clearMenu();
        } else {
            GetMenusResponse cachedMenusResponse = pfFileService.getMenusResponse();
            if (cachedMenusResponse != null) {
                EventBus.getDefault().post(cachedMenusResponse);
            }
            requestMenu();
        }
    }

    /**
     * Header avatar and name label, filled by ButterKnife.bind in onCreate from the android.R
     * icon1 and text1 ids.
     */
    @BindView(android.R.id.icon1)
    RoundedImageView userAvatarView;
    @BindView(android.R.id.text1)
    TextView userIdLabel;

    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawerList;
    private Button mReloadMenuButton;
    private View mMenuErrorView;

    /**
     * Fetches menus. A failure falls back to the cached response and shows the error view only
     * when no cache exists. A successful transport with isSuccess() false does nothing here.
     */
    private void requestMenu() {
        mSpiceManager.performRequest(PFRequestHelper.getMenusRequest(), new RequestListener<GetMenusResponse>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                GetMenusResponse cachedMenusResponse = pfFileService.getMenusResponse();
                if (cachedMenusResponse != null) {
                    EventBus.getDefault().post(cachedMenusResponse);
                } else {
                    showMenuDownloadFailed();
                }
            }

            @Override
            public void onRequestSuccess(GetMenusResponse getMenusResponse) {
                // The response is stored and its counts saved before it is posted, so handlers of
                // the post see the updated message count.
                if (getMenusResponse.isSuccess()) {
                    prepareChatConfig(getMenusResponse);
                    saveMessageCount(getMenusResponse);
                    pfFileService.storeMenuResponse(getMenusResponse);
                    PFService.saveNotificationCount(HomeActivity.this, getMenusResponse.unreadNotifications);
                    EventBus.getDefault().post(getMenusResponse);
                }
            }
        });
    }


    /**
     * Builds the chat user from the menu response and collects the chat endpoints, then posts the
     * config for other components. The user id serves as both the chat id and the form user id.
     */
    private void prepareChatConfig(GetMenusResponse getMenusResponse) {
        PFChatUser user = new PFChatUser();
        user.setFirst_name(getMenusResponse.userFirstName);
        user.setLast_name(getMenusResponse.userLastName);
        user.setAvatar(getMenusResponse.userAvatar);
        user.setChat_id(getMenusResponse.userId);
        user.setForm_user_id(getMenusResponse.userId);

        ChatConfig chatConfig = new ChatConfig();
        chatConfig.setChatServerHost(pfService.getChatServerHost());
        chatConfig.setGetUserInfoURL(pfService.getApiEndpoint("get_user_info"));
        chatConfig.setGetMessagesURL(pfService.getApiEndpoint("get_messages"));
        chatConfig.setSaveMessageURL(pfService.getApiEndpoint("save_message"));
        chatConfig.setMarkReadMessageURL(pfService.getApiEndpoint("markread_message"));

        chatConfig.setUser(user);
        chatConfig.setUserPermission(getMenusResponse.userPermission);
        EventBus.getDefault().post(new ResultEvent.OnChatConfigReadyEvent(chatConfig));
    }

    /**
     * Runs from onEvent(GetMenusResponse) before the settings section is appended, so only the
     * response's own menus are scanned. For each known key the last submenu found wins; for folder
     * keys the submenu URL is used as the root folder id.
     */
    private void prepareFileExplorerConfig(GetMenusResponse getMenusResponse) {
        FileExplorerConfig fileExplorerConfig = new FileExplorerConfig();
        fileExplorerConfig.userID = getMenusResponse.userId;
        fileExplorerConfig.apis = pfService.getAPIs();
        fileExplorerConfig.headerBGColor = pfFileService.getMaintenanceConfig().theme.getHexBGColorString();
        fileExplorerConfig.headerFontColor = pfFileService.getMaintenanceConfig().theme.getHexFontColorString();
        fileExplorerConfig.userEditProfileUrl = getMenusResponse.userEditProfileUrl;
        fileExplorerConfig.managePlanUrl = getMenusResponse.managePlanUrl;
        fileExplorerConfig.uploadLimitSize = pfFileService.getMaintenanceConfig().file_size_limit;
        for (PFMenu menu : getMenusResponse.menus) {
            for (PFSubmenu submenu : menu.submenus) {
                if (submenu.key.equals("my_files")) {
                    fileExplorerConfig.myFileRootFolderName = submenu.title;
                    fileExplorerConfig.myFileRootFolderID = submenu.url;
                } else if (submenu.key.equals("camera")) {
                    fileExplorerConfig.cameraUploadRootFolderName = submenu.title;
                    fileExplorerConfig.cameraUploadRootFolderID = submenu.url;
                } else if (submenu.key.equals("submission_files")) {
                    fileExplorerConfig.submissionRootFolderName = submenu.title;
                    fileExplorerConfig.submissionRootFolderID = submenu.url;
                } else if (submenu.key.equals("trash")) {
                    fileExplorerConfig.deletedFilesRootFolderName = submenu.title;
                    fileExplorerConfig.deletedFilesRootFolderID = submenu.url;
                } else if (submenu.key.equals("offline_files")) {
                    fileExplorerConfig.offlineFileRootFolderName = submenu.title;
                } else if (submenu.key.equals("settings")) {
                    fileExplorerConfig.settingsTitle = submenu.title;
                } else if (submenu.key.equals("dashboard")) {
                    fileExplorerConfig.dashboardTitle = submenu.title;
                }
            }
        }

        EventBus.getDefault().post(new ResultEvent.OnFileExplorerConfigReadyEvent(fileExplorerConfig));
    }

    /**
     * Saves the unread count of the first "messages" submenu and stops there. Null responses,
     * menus, submenus and keys are skipped instead of throwing.
     */
    private void saveMessageCount(GetMenusResponse getMenusResponse) {
        if (getMenusResponse == null || getMenusResponse.menus == null) {
            return;
        }
        for (PFMenu menu : getMenusResponse.menus) {
            if (menu == null || menu.submenus == null) {
                continue;
            }
            for (PFSubmenu submenu : menu.submenus) {
                if (submenu == null || submenu.key == null) {
                    continue;
                }
                if (submenu.key.equals("messages")) {
                    PFService.saveMessageCount(this, submenu.unreadMessages, false);
                    return;
                }
            }
        }
    }

    /**
     * Adds one to the stored message count.
     */
    public void onNewMessageReceived() {
        pfService.addMessageCount(HomeActivity.this, 1);
    }

    /**
     * Empties the drawer and header and drops the selection references, so they do not point at
     * removed rows.
     */
    private void clearMenu() {
        userAvatarView.setVisibility(View.GONE);
        mSelectedDrawerItem = null;
        mSelectedSubMenu = null;
        mDrawerList.removeAllViews();
        userIdLabel.setText(null);
    }

    /**
     * The error view appears only when no cached menu exists; with a cache, the stale drawer stays
     * in place.
     */
    private void showMenuDownloadFailed() {
        if (pfFileService.getMenusResponse() == null) {
            clearMenu();
            mMenuErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles both fresh and cached menu responses. It fills the header, adds the settings or
     * logout controls and finally rebuilds the drawer. An unsuccessful response leads to
     * showMenuDownloadFailed instead.
     */
    public void onEvent(GetMenusResponse result) {
        if (result.isSuccess()) {
            prepareFileExplorerConfig(result);
            userAvatarView.setVisibility(View.VISIBLE);
            mMenuErrorView.setVisibility(View.GONE);
            String firstName = result.userFirstName;
            String lastName = result.userLastName;

            // An avatar value containing "hide" switches the header to first name only, with no
            // picture.
            if (result.userAvatar.contains("hide")) {
                userIdLabel.setText(result.userFirstName);
                userAvatarView.setVisibility(View.GONE);
            } else {
                userAvatarView.setVisibility(View.VISIBLE);
                Picasso.with(this).load(result.userAvatar).placeholder(R.drawable.ic_avatar_placeholder).into(userAvatarView);
                // If either name is empty, the user id is shown instead.
                if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
                    userIdLabel.setText(result.userId);
                } else {
                    // Long names wrap the last name onto a second line
                    String s = (firstName.length() + lastName.length()) < MENU_USER_CHARACTER_LIMIT ? " " : "\n";
                    userIdLabel.setText(new StringBuilder(firstName).append(s).append(lastName));
                }
            }

            if (getResources().getBoolean(R.bool.has_logout_button)) {
                // Without the dedicated logout button theme, logout becomes a drawer item in an
                // appended settings section. With it, the separate logout panel is shown instead.
                if (!PFStaticUITheme.isUseLogoutBtn) {
                    String SETTINGS_TYPE = "SETTINGS";
                    PFMenu settings = new PFMenu();
                    // An empty title makes this an untitled section, which triggers the
                    // empty-header divider rules in setCellThemeIfNeed.
                    settings.title = PFStaticUITheme.hasSettingTitle ? "Settings" : "";
                    settings.submenus = new ArrayList<>();

                    if (pfOptions.showSettingsButton) {
                        PFSubmenu settingsButton = new PFSubmenu();
                        settingsButton.title = getResources().getString(R.string.menu_item_change_site_id);
                        // Title and key both come from the same string resource, and
                        // actionForMenuItem compares against that resource to recognise this item.
                        settingsButton.key = getResources().getString(R.string.menu_item_change_site_id);
                        settingsButton.type = SETTINGS_TYPE;
                        settingsButton.url = "";
                        settings.submenus.add(settingsButton);
                    }

                    PFSubmenu logInOutButton = new PFSubmenu();
                    logInOutButton.title = "Log Out";
                    logInOutButton.key = "logout";
                    logInOutButton.type = SETTINGS_TYPE;
                    logInOutButton.url = "";
                    settings.submenus.add(logInOutButton);

                    // Appended to the response's own list, after any "My Account" filtering has
                    // yet to run in populateDrawerLayout.
                    result.menus.add(settings);
                } else {
                    findViewById(R.id.logout_base_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.menu_footer).setVisibility(View.GONE);

                    // Called again because isUseLogoutBtn now directs the version text to the
                    // logout panel's label.
                    setVersionLabel();

                    View logoutBtn = findViewById(R.id.logout_btn);
                    logoutBtn.setOnClickListener(v -> {
                        logoutButtonClick(true);
                    });
                }
            }

            populateDrawerLayout(result.menus);
        } else {
            showMenuDownloadFailed();
        }
    }


    /**
     * Opens the site-id screen through an event, titled with the change_site_id string. The
     * handler ignores the event if that screen is already active.
     */
    public void settingButtonClick() {
        mDrawerLayout.closeDrawer(Gravity.START);
        EventBus.getDefault().post(new ResultEvent.AttachSiteIdFragment(getString(R.string.change_site_id)));
    }

    public void loginButtonClick() {
        mDrawerLayout.closeDrawer(Gravity.START);

        // Unless the container already holds the login screen, the whole back stack is popped,
        // including its first entry.
        if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment)) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }


    /**
     * canCancelDialog is passed to the confirmation dialog; the hidden logo sequence passes false.
     * Logout happens only on the positive button, or at once when no confirmation is configured.
     */
    public void logoutButtonClick(boolean canCancelDialog) {
        mDrawerLayout.closeDrawer(Gravity.START);
        if (PFStaticUITheme.showLogoutConfirmation) {
            String logoutConfirmation = String.format(getResources().getString(R.string.logout_confirmation), getApplicationName());
            UIUtils.showOkCancelDialog(HomeActivity.this, logoutConfirmation, canCancelDialog, (dialog, which) -> {
                pfService.logout();
            });
        } else {
            pfService.logout();
        }
    }


    /**
     * Logs out with no dialog and without closing the drawer.
     */
    public void forceLogout() {
        pfService.logout();
    }


    private void setupDeviceOptions() {
        String[] dimensions = new String[2];
        DisplayMetrics displayResolution = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayResolution);
        dimensions[0] = String.valueOf(displayResolution.widthPixels);
        dimensions[1] = String.valueOf(displayResolution.heightPixels);

        // Converts pixels to scaled units. For example, 1080 x 1920 pixels at a scaledDensity of
        // 3.0 gives 360 x 640.
        int width = (int) (displayResolution.widthPixels / displayResolution.scaledDensity);
        int height = (int) (displayResolution.heightPixels / displayResolution.scaledDensity);

        // The smaller side is stored, so the value is the same in portrait and landscape: 360 in
        // the example above.
        pfOptions.setScreenWidth(Math.min(width, height));
    }

    @Override
    public void onMessageCountUpdated(int count) {
        // The badge is updated only after menus have loaded.
        if (mMenus != null && mMenus.size() >0) {
            for (PFMenu menu : mMenus) {
                for (PFSubmenu submenu : menu.submenus) {
                    if (submenu.key.equals("messages")) {
                        // Same tag formula as populateDrawerLayout. A missing row is skipped.
                        int tag = ((mMenus.indexOf(menu) + 1) * 1000) + menu.submenus.indexOf(submenu);
                        ViewGroup menuItem = getMenuItemWithTag(mDrawerList, tag);
                        if (menuItem != null) {
                            TextView messageBadge = (TextView) menuItem.findViewById(R.id.badge);
                            // The badge shows the stored count from pfService, not the count
                            // argument of this callback.
                            int messageCount = pfService.getMessageCount(HomeActivity.this);
                            messageBadge.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
                            messageBadge.setText(messageCount + "");
                        }
                    }
                }
            }
        }
    }


    /**
     * The null check covers calls made before onCreate has found the drawer. Opening works here
     * even while the drawer is locked closed, because the lock only blocks user gestures.
     */
    public void triggerLeftDrawer() {
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        }
    }


    public void gotoChat(PFChatInfo chatInfo) {
    }

    /**
     * Replaces the content with animation type 0.
     */
    public void replace(Fragment fragment) {
        replaceFragment(fragment, 0);
    }

    /**
     * Adds the fragment with animation type 1 and the flag true, the same flag used for the
     * site-id screen, rather than replacing the content.
     */
    public void push(Fragment fragment) {
        addFragment(fragment, 1, true);
    }
}
