/*
 * Decides which first screen an app shows and loads its theme. setupAppFeature shows a login
 * fragment when no rid is given. Otherwise it shows an initiator fragment and fetches the theme
 * for that rid. A fetched theme passes the account check, private mode and forced membership login
 * in turn; processTheme then compares it with the cached theme JSON, caches it, stores it in
 * GlobalVariables and broadcasts "theme_fetch_completed". A failed fetch falls back to the cached
 * theme or to an error-view broadcast. Three local broadcast receivers are registered when each
 * fetch starts and unregistered once a theme is loaded, so the private view, the error view and
 * member login can resume this flow.
 */
package com.belvinor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.theme.RetrofitThemeService;
import com.belvinor.API.network.theme.ThemeService;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.active_directory.ui.fragment.ActiveDirectoryFragment;
import com.belvinor.improved.ui.fragment.NewBookingHostFragment;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.AboutUsFragment;
import com.belvinor.ui.AppInitiatorFragment;
import com.belvinor.ui.BannerHostFragment;
import com.belvinor.ui.CouponsFragment;
import com.belvinor.ui.EcommerceHostFragment;
import com.belvinor.ui.EventHostFragment;
import com.belvinor.ui.FavoriteHostFragment;
import com.belvinor.ui.GalleryHostFragment;
import com.belvinor.ui.GuestBookFragment;
import com.belvinor.ui.LinksFragment;
import com.belvinor.ui.LocationHostFragment;
import com.belvinor.ui.LoginFragment;
import com.belvinor.ui.MenuHostFragment;
import com.belvinor.ui.MobileWebsiteFragment;
import com.belvinor.ui.NotificationHistoryFragment;
import com.belvinor.ui.OrderHistoryHostFragment;
import com.belvinor.ui.RSSHostFragment;
import com.belvinor.ui.ScannerFragment;
import com.belvinor.ui.StampsHostFragment;
import com.belvinor.ui.TicketingHostFragment;
import com.belvinor.ui.WPHostFragment;
import com.belvinor.util.ALCUtils;
import com.google.gson.Gson;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.ui.MembershipHostFragment;

import java.util.Date;

import belrinix.utils.MCLog;

public class AppUIViewCreator {
    public static final String MOBILE = "mobile";
    /**
     * In getRequiredTab a position equal to this value matches a tab at any index, so the first
     * tab of the wanted type is returned.
     */
    public static final int DEFAULT_TAB_INDEX = 1;
    public static final String TABLET = "tablet";
    private static final int ACCOUNT_STATE_EXPIRED = 0;
    /**
     * Only this account state lets client and container apps get past the account check; simulator
     * apps skip the check entirely.
     */
    private static final int ACCOUNT_STATE_VALID = 1;
    /**
     * Compared by string equality with the theme's private mode value; any other value, including
     * empty, skips the private view.
     */
    private static final String PRIVATE_MODE_ENABLED = "1";
    private static final String TAG = AppUIViewCreator.class.getSimpleName();
    /**
     * Set on each successful parse of a fetched theme and read later by the membership check and
     * the member login receiver, both of which dereference it and so need a successful fetch to
     * have happened first.
     */
    private ServerTheme mServerTheme;
    private Config mConfig;
    /**
     * Kept from setupAppFeature so the membership module can be given a context after the
     * asynchronous fetch returns.
     */
    private FragmentActivity mActivity;

    /**
     * The private view reports success here, and the flow resumes with the membership check that
     * was skipped while private mode was shown.
     */
    private BroadcastReceiver mPrivateModeSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MCLog.e(TAG, "mPrivateModeSuccessReceiver");
            checkAndProcessForMembership();
        }
    };

    /**
     * The rid arrives in the "key_rid" extra, which the error-view broadcast also carries, so a
     * reload repeats the same fetch.
     */
    private BroadcastReceiver mErrorViewReloadClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MCLog.e(TAG, "mErrorViewReloadClickReceiver");
            performThemeFetching(intent.getStringExtra("key_rid"));
        }
    };
    /**
     * Resumes the flow that a forced login put on hold, processing the stored server theme and its
     * JSON as if no login had been needed.
     */
    private BroadcastReceiver mMemberLoginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MCLog.e(TAG, "mMemberLoginSuccessReceiver");
            processTheme(mServerTheme.serverThemeInfo, mServerTheme.serverThemeResponse, mServerTheme.serverThemeInfo.getRID());
        }
    };

    private ThemeService mThemeService = new RetrofitThemeService();

    public AppUIViewCreator(final Config config) {
        mConfig = config;
    }

    /**
     * An empty or null rid pushes only the login fragment, and no fetch starts. With a rid, the
     * initiator fragment is pushed before any login fragment found by tag is removed. The fetch
     * then starts, even when activity is null.
     */
    public void setupAppFeature(String rid, final FragmentActivity activity) {
        MCLog.e(TAG, "setupAppFeature");
        mActivity = activity;
        AppClient.setRecreatedActivity(activity);
        if (TextUtils.isEmpty(rid)) {
            AppClient.pushAddFragment(new LoginFragment(), null, false);
        } else {
            if(activity != null) {
                Fragment topLoginFragment = AppClient.getFragmentByTag(LoginFragment.class.getSimpleName());
                AppClient.pushAddFragment(new AppInitiatorFragment(), null, false);
                if(topLoginFragment != null) {
                    AppClient.removeFragment(topLoginFragment);
                }
            }
            performThemeFetching(rid);
        }
    }

    /**
     * Unregistering before registering keeps each receiver registered only once when a reload or a
     * repeated setup starts another fetch.
     */
    private void performThemeFetching(final String rid) {
        MCLog.e("performThemeFetching");
        unregisterBroadcastReceivers();
        registerBroadcastReceivers();
        mThemeService.getThemeRequest(rid, new Callback<ThemeInfo>() {
            @Override
            public void onSuccess(ThemeInfo info) {
                // The service result is turned back into JSON with Gson and parsed again by
                // JSONResponseParseHandler; the same JSON is kept as the response text that is
                // later written to the cache.
                String response = new Gson().toJson(info);
                ThemeInfo newThemeInfo = JSONResponseParseHandler.parseThemeInfoResponse(response);
                if(newThemeInfo != null) {
                    // The rid is stored on the theme so the membership check and the login
                    // receiver can pass it on without keeping it separately.
                    newThemeInfo.setRID(rid);
                    mServerTheme = new ServerTheme(newThemeInfo, new Gson().toJson(info));
                    // Example: a container app whose account state is 0 gets the account-expired
                    // view, while a simulator app carries on whatever the state is.
                    if((mConfig.isClientApp() && newThemeInfo.getAccountState() == ACCOUNT_STATE_VALID) || (mConfig.isContainerApp() && newThemeInfo.getAccountState() == ACCOUNT_STATE_VALID)
                            || mConfig.isSimulatorApp()) {
                        String privateMode = newThemeInfo.getPrivateModeToShow();
                        // With private mode on, the membership check waits for the
                        // "private_mode_success" broadcast instead of running now.
                        if(!TextUtils.isEmpty(privateMode) && privateMode.equals(PRIVATE_MODE_ENABLED)) {
                            notifyAppInitiatorToShowPrivateView(rid);
                        } else {
                            checkAndProcessForMembership();
                        }
                    } else {
                        notifyAppInitiatorToShowAccountExpireView(newThemeInfo.getAccountEmail(), newThemeInfo.getErrorMssg());
                    }
                } else {
                    // A theme that fails to parse is handled like a failed request, so
                    // processTheme falls back to the cached theme or the error view.
                    processTheme(null, null, rid);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                processTheme(null, null, rid);
            }
        });
    }

    private void checkAndProcessForMembership() {
        // The "members" tab takes priority over an "Azure Active Directory" tab; with neither tab,
        // fromTab gives UNSPECIFIED.
        ThemeInfo theme = mServerTheme.serverThemeInfo;
        Tab tab = theme.getTabForType("members");
        if(tab == null) {
            tab = theme.getTabForType("Azure Active Directory");
        }
        final GlobalVariables globalVariables = GlobalVariables.getInstance();
        globalVariables.memberType = MemberType.fromTab(tab);
        // The membership flag and forceLogin are only written when a member type is found; nothing
        // here clears them for a theme without membership.
        if(globalVariables.memberType != MemberType.UNSPECIFIED) {
            globalVariables.membershipEnabled = true;
            globalVariables.forceLogin = mServerTheme.serverThemeInfo.getForceLogin();
            PuttiMember.getInstance().setAppContext(mActivity);
        }
        // Checking memberType again means a forceLogin value left over in the singleton has no
        // effect when this theme has no membership tab.
        if(globalVariables.forceLogin && globalVariables.memberType != MemberType.UNSPECIFIED) {
            final Bundle bundle;
            // PUTTI membership gets its arguments from ALCUtils.startMembershipModule; Active
            // Directory gets the theme and the tab as parcelables under "key_theme_info" and
            // "key_tab".
            if(globalVariables.memberType == MemberType.PUTTI) {
                bundle = ALCUtils.startMembershipModule(mActivity, theme);
            } else {
                bundle = new Bundle();
                bundle.putParcelable("key_theme_info", theme);
                bundle.putParcelable("key_tab", tab);
            }

            // The tab is non-null here, because memberType is only set to a value other than
            // UNSPECIFIED from a non-null tab. Its type maps to MembershipHostFragment or
            // ActiveDirectoryFragment, and theme processing then waits for the
            // "member_login_success" broadcast.
            Fragment fragment = getRequiredFeatureFragment(tab);
            AppClient.pushAddFragment(fragment, bundle, true);
        } else {
            processTheme(theme, mServerTheme.serverThemeResponse, theme.getRID());
        }
    }

    /**
     * Covers four cases. A server theme with a cache compares versions and notification dates. A
     * server theme without a cache uses the 24-hour notification rule. No server theme with a
     * cache reloads the cached theme. No theme and no cache sends the error view.
     */
    private void processTheme(ThemeInfo themeInfo, String json, final String rid) {
        String cacheThemeJSON = FileLoader.getCacheJSONResponseFileAsString(FileCache.CACHE_THEME_JSON());
        boolean isCacheThemeAvailable = !TextUtils.isEmpty(cacheThemeJSON);
        ThemeInfo cacheThemeInfo;
        // With no cached JSON every load counts as an update. With a cache this stays false unless
        // the server-theme branch recomputes it from the versions.
        boolean isThemeUpdated = !isCacheThemeAvailable;

        if (themeInfo != null && json != null) {
            if (isCacheThemeAvailable) {
                cacheThemeInfo = JSONResponseParseHandler.parseThemeInfoResponse(cacheThemeJSON);
                // Both version getters are dereferenced without a null check, so the cached and
                // server themes must each carry API and theme versions.
                boolean isAPIVersionSame = cacheThemeInfo.getAPIVersion().equalsIgnoreCase(themeInfo.getAPIVersion());
                MCLog.e(TAG, "APIVersion:\n" + cacheThemeInfo.getAPIVersion() + "\n" + themeInfo.getAPIVersion());

                // Example: a cached version "3" and a server version "4" make isThemeUpdated true,
                // while "v2" and "V2" count as equal because the comparison ignores case.
                isThemeUpdated = !cacheThemeInfo.getVersion().equalsIgnoreCase(themeInfo.getVersion());
                MCLog.e(TAG, "ThemeVersion:\n" + cacheThemeInfo.getVersion() + "\n" + themeInfo.getVersion());
                MCLog.e(TAG, "Theme Updated: " + isThemeUpdated);
                if (!isAPIVersionSame) {
                    // Runs before cacheAndLoadTheme writes the server JSON, so the new theme file
                    // is written after the clear.
                    FileLoader.clearJSONFileCache();
                }
                // The notification badge is required whenever the server's last notification date
                // differs from the cached one.
                ALCUtils.setBooleanPreference("is_notification_badge_required",
                        !cacheThemeInfo.getLastNotificationMssgRecievedDate().equalsIgnoreCase(themeInfo.getLastNotificationMssgRecievedDate()));

                cacheAndLoadTheme(themeInfo, json, isThemeUpdated);
            } else {
                // With no cache to compare against, the badge depends only on whether the last
                // notification is at most 24 hours old.
                boolean isReceivedNotificationTimeWithIn24Hr = isReceivedNotificationWithIn24Hrs(themeInfo.getLastNotificationMssgRecievedDate());
                ALCUtils.setBooleanPreference("is_notification_badge_required", isReceivedNotificationTimeWithIn24Hr);
                MCLog.e(TAG, "No cache Theme: " + isThemeUpdated);
                cacheAndLoadTheme(themeInfo, json, isThemeUpdated);
            }
        } else {
            if (isCacheThemeAvailable) {
                MCLog.e(TAG, "Server Theme error/No network - Loading cache Theme: " + isThemeUpdated);
                cacheThemeInfo = JSONResponseParseHandler.parseThemeInfoResponse(cacheThemeJSON);
                // The cached theme is given the current rid, since the stored JSON may come from
                // an earlier rid.
                cacheThemeInfo.setRID(rid);
                // isThemeUpdated is false on this path because a cache exists and no server
                // version was compared.
                cacheAndLoadTheme(cacheThemeInfo, cacheThemeJSON, isThemeUpdated);
            } else {
                MCLog.e(TAG, "Server Theme error/No network/No cache Theme - Loading error view: " + isThemeUpdated);
                // Nothing can be shown, so the error view is asked for; its reload broadcast
                // restarts the fetch through mErrorViewReloadClickReceiver.
                notifyAppInitiatorToShowErrorView(rid);
            }
        }
    }

    private void cacheAndLoadTheme(ThemeInfo themeInfo, String themeJSON,
                                   boolean isThemeUpdated) {
        // Cache theme JSON response
        FileLoader.cacheJSONResponseAsFile(themeJSON, FileCache.CACHE_THEME_JSON());

        // Notify Theme loading success
        Intent mainIntent = new Intent("theme_fetch_completed");
        mainIntent.putExtra("key_theme_info", themeInfo);
        mainIntent.putExtra("key_is_theme_updated", isThemeUpdated);
        // LocalBroadcastManager.sendBroadcast hands the intent to the main thread for later
        // delivery, so receivers of "theme_fetch_completed" see the global theme values set just
        // below.
        LocalBroadcastManager.getInstance(ALCCoreApplication.getAppContext()).sendBroadcast(mainIntent);

        // Load theme
        GlobalVariables.getInstance().setHeaderBGColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        GlobalVariables.getInstance().setThemeInfo(themeInfo);

        JSONResponseParseHandler.updateThemeInfo();

        // The flow is finished, so later private-mode, reload or login broadcasts are ignored
        // until the next fetch registers the receivers again.
        unregisterBroadcastReceivers();
    }

    private void notifyAppInitiatorToShowPrivateView(String rid) {
        Intent intent = new Intent("show_private_view");
        intent.putExtra("key_rid", rid);
        LocalBroadcastManager.getInstance(ALCCoreApplication.getAppContext()).sendBroadcast(intent);
    }

    private void notifyAppInitiatorToShowErrorView(String rid) {
        Intent intent = new Intent("show_error_view");
        // "key_is_normal_app" is true only for client apps; simulator and container apps get
        // false.
        intent.putExtra("key_is_normal_app", mConfig.isClientApp());
        intent.putExtra("key_error_message", ALCCoreApplication.getAppContext().getString(R.string.server_connect_error));
        intent.putExtra("key_rid", rid);
        LocalBroadcastManager.getInstance(ALCCoreApplication.getAppContext()).sendBroadcast(intent);
    }

    private void notifyAppInitiatorToShowAccountExpireView(String adminEmailID, String errorMessage) {
        Intent intent = new Intent("show_account_expire_view");
        intent.putExtra("key_admin_email_id", adminEmailID);
        intent.putExtra("key_error_message", errorMessage);
        LocalBroadcastManager.getInstance(ALCCoreApplication.getAppContext()).sendBroadcast(intent);
    }

    private void registerBroadcastReceivers() {
        // Each action matches one of the three receivers declared above: private mode success,
        // error view reload and member login success.
        LocalBroadcastManager.getInstance(ALCCoreApplication.getAppContext()).registerReceiver(mPrivateModeSuccessReceiver, new IntentFilter("private_mode_success"));
        LocalBroadcastManager.getInstance(ALCCoreApplication.getAppContext()).registerReceiver(mErrorViewReloadClickReceiver, new IntentFilter("error_view_reload_click"));
        LocalBroadcastManager.getInstance(ALCCoreApplication.getAppContext()).registerReceiver(mMemberLoginSuccessReceiver, new IntentFilter("member_login_success"));
    }

    private void unregisterBroadcastReceivers() {
        // Any exception while unregistering is printed and swallowed so that performThemeFetching
        // can still go on to register the receivers.
        try {
            LocalBroadcastManager.getInstance(ALCCoreApplication.getAppContext()).unregisterReceiver(mPrivateModeSuccessReceiver);
            LocalBroadcastManager.getInstance(ALCCoreApplication.getAppContext()).unregisterReceiver(mErrorViewReloadClickReceiver);
            LocalBroadcastManager.getInstance(ALCCoreApplication.getAppContext()).unregisterReceiver(mMemberLoginSuccessReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in order and the first match wins. The first three checks compare the whole
     * type ignoring case; the rest use case-sensitive contains, and "Directory" must match
     * exactly, ignoring case. Example: "Azure Active Directory" neither contains "Menu" nor equals
     * "Directory", so it reaches ActiveDirectoryFragment. Any unmatched type gets
     * EventHostFragment. currentTab and its type must be non-null.
     */
    public static Fragment getRequiredFeatureFragment(Tab currentTab) {
        Fragment fragment;
        if (currentTab.getType().equalsIgnoreCase("Event")) {
            fragment = new EventHostFragment();
        } else if (currentTab.getType().equalsIgnoreCase("Notification")) {
            fragment = new NotificationHistoryFragment();
        } else if (currentTab.getType().equalsIgnoreCase("About us")) {
            fragment = new AboutUsFragment();
        } else if (currentTab.getType().contains("Mobile Website")) {
            fragment = new MobileWebsiteFragment();
        } else if (currentTab.getType().contains("Gallery")) {
            fragment = new GalleryHostFragment();
        } else if (currentTab.getType().contains("Coupon")) {
            fragment = new CouponsFragment();
        } else if (currentTab.getType().contains("Links")) {
            fragment = new LinksFragment();
        } else if (currentTab.getType().contains("Menu") || currentTab.getType().equalsIgnoreCase("Directory")) {
            fragment = new MenuHostFragment();
        } else if (currentTab.getType().contains("Favorite")) {
            fragment = new FavoriteHostFragment();
        } else if (currentTab.getType().contains("Order History")) {
            fragment = new OrderHistoryHostFragment();
        } else if (currentTab.getType().contains("Location")) {
            fragment = new LocationHostFragment();
        } else if(currentTab.getType().contains("members")) {
            fragment = new MembershipHostFragment();
        } else if(currentTab.getType().contains("Banners")) {
            fragment = new BannerHostFragment();
        } else if(currentTab.getType().contains("Guest Book")) {
            fragment = new GuestBookFragment();
        } else if (currentTab.getType().contains("Stamp")) {
            fragment = new StampsHostFragment();
        } else if (currentTab.getType().contains("QR Scanner")) {
            fragment = new ScannerFragment();
        } else if (currentTab.getType().contains("RSS")) {
            fragment = new RSSHostFragment();
        } else if (currentTab.getType().contains("e_commerce")) {
            fragment = new EcommerceHostFragment();
        } else if (currentTab.getType().contains("Wordpress")) {
            fragment = new WPHostFragment();
        } else if (currentTab.getType().contains("tickets")) {
            fragment = new TicketingHostFragment();
        } else if (currentTab.getType().contains("booking")) {
            fragment = new NewBookingHostFragment();
        } else if(currentTab.getType().contains("Azure Active Directory")) {
            fragment = new ActiveDirectoryFragment();
        } else {
            fragment = new EventHostFragment();
        }
        return fragment;
    }

    /**
     * The value is read as seconds since the epoch. An empty string gives false, and a non-numeric
     * string throws NumberFormatException from Long.valueOf. Example: now at 1,000,000 s and a
     * last notification at 950,000 s differ by 50,000 s, which is within 86,400, so the result is
     * true; a timestamp in the future gives a negative difference and also true.
     */
    private boolean isReceivedNotificationWithIn24Hrs(String aLastNotificationToCheck) {
        boolean isReceivedLastNotificationWithIn24Hrs = false;
        if (aLastNotificationToCheck.length() > 0) {
            Date currentDate = new Date();
            Date lastNotificationDate = new Date(Long.valueOf(aLastNotificationToCheck) * 1000);

            long currentDateInSeconds = (currentDate.getTime()) / 1000;
            long lastNotificationDateInSeconds = (lastNotificationDate.getTime()) / 1000;

            if (currentDateInSeconds - lastNotificationDateInSeconds <= 86400) {
                isReceivedLastNotificationWithIn24Hrs = true;
            }

        }
        return isReceivedLastNotificationWithIn24Hrs;
    }

    /***
     * This method will provide the required Tab object based on the provided param.
     *
     * @param position        This is the position of the tab in the main tab bar. Ex. 1, 2, 3 etc.
     */
    public static Tab getRequiredTab(ThemeInfo themeInfo, String requiredTabType, int position) {
        // Returns null when the tab list is null or nothing matches. E-commerce tabs are matched
        // as "e_commerce_" plus their module. Example: a tab of type "e_commerce" with module
        // "shop" matches "e_commerce_shop", and one with an empty module becomes "e_commerce_". An
        // exact type match is checked first, and the first tab that passes the index rule wins.
        Tab requiredTab = null;

        if (themeInfo.getTabsList() != null) {
            for (Tab currentTab : themeInfo.getTabsList()) {

                boolean isIndexIsRequiredOne = ((position == DEFAULT_TAB_INDEX) || (currentTab.getIndex() == position));

                if (currentTab.getType().equalsIgnoreCase(requiredTabType) && isIndexIsRequiredOne) {
                    requiredTab = currentTab;
                    break;
                } else if (currentTab.getType().contains("e_commerce") && requiredTabType.contains("e_commerce")) {
                    String tabType = String.format("%s_%s", "e_commerce", (!TextUtils.isEmpty(currentTab.getModule())) ? currentTab.getModule() : "");
                    if (tabType.equalsIgnoreCase(requiredTabType) && isIndexIsRequiredOne) {
                        requiredTab = currentTab;
                        break;
                    }
                }
            }
        }
        return requiredTab;
    }

    /**
     * Pairs the parsed theme with its JSON so that both can reach processTheme after a
     * private-mode or login detour.
     */
    private class ServerTheme {
        public ThemeInfo serverThemeInfo;
        public String serverThemeResponse;

        public ServerTheme(ThemeInfo themeInfo, String response) {
            serverThemeInfo = themeInfo;
            serverThemeResponse = response;
        }
    }
}
