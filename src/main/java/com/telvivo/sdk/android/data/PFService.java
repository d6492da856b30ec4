/*
 * Holds app-wide SDK state: the maintenance config that most getters read from, the login flag and
 * user id, and helpers for cookies, link parsing, asset download and badge counters kept in
 * SharedPreferences. setMaintenanceConfig must run before any getter that dereferences the config
 * without a null check; getHomeUrl, getTheme and getUserAgent cope with a missing config, the
 * other config getters do not. checkIsLoggedIn compares the cached login flag with the WebView
 * cookie store and posts EventBus events, and logout clears cookies before running that check
 * again. The config, login flag, user id and message listener are static, so every instance shares
 * them.
 */
package com.telvivo.sdk.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;

import com.belrinix.network.MCAssetRequest;
import com.belrinix.utils.MCLog;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.Config;
import com.telvivo.sdk.android.model.PFAsset;
import com.telvivo.sdk.android.model.PFJavaScriptFunction;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.MaintenanceConfigResponse;
import com.telvivo.sdk.android.model.maintenance.PFTheme;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Singleton;

import org.codehaus.jackson.map.ObjectMapper;

import rx.Observable;

@Singleton
public class PFService {
    private static final String TAG = PFService.class.getSimpleName();

    private static final String KEY_NOTIFICATION_BADGE = "key_notification_badge";
    private static final String KEY_MESSAGE_BADGE = "key_message_badge";
    private static final String KEY_TUTORIAL_VEW = "key_TutorialView";
    private static final String KEY_HAS_SHOW_TUTORIAL_VEW = "key_hasShowTutorialView";
    private static final String KEY_LATEST_LOGIN_USERNAME = "key_latestLoginUsername";

    /**
     * Set lazily by getInstance; objects built with the public constructor are not stored here.
     */
    private static PFService instance;
    /**
     * Shared by every instance; logout resets it to "publicUser", and checkIsLoggedIn sends it
     * with each login status change event.
     */
    public static String userID;

    private static OnMessageCountUpdateListener onMessageCountUpdateListener;


    /**
     * The first call creates the instance and also hands it to PFRequestHelper; later calls return
     * that same object.
     */
    public static PFService getInstance() {
        if (instance == null) {
            instance = new PFService();
            PFRequestHelper.pfService = instance;
        }
        return instance;
    }

    private PFOptions options;

    public void setOptions(PFOptions options) {
        this.options = options;
    }

    public PFOptions getOptions() {
        return options;
    }

    public PFService() {
    }

    /**
     * Static, so a config set through any instance is seen by all of them; null until
     * setMaintenanceConfig runs.
     */
    public static MaintenanceConfigResponse mMaintenanceConfig = null;

    public String getChatServerHost() {
        return mMaintenanceConfig.chat_server_host;
    }

    public int getMaxImageHeight() {
        // Returns 0 when the config has no image_properties block, though the config itself must
        // be set.
        return mMaintenanceConfig.image_properties != null ? mMaintenanceConfig.image_properties.max_height : 0;
    }

    public int getMaxImageWidth() {
        return mMaintenanceConfig.image_properties != null ? mMaintenanceConfig.image_properties.max_width : 0;
    }

    public String getWebLoginURL() {
        String url = mMaintenanceConfig.web_login;
        // An empty string is treated like a missing value, so callers only need a null check.
        if (url == null || url.isEmpty()) return null;
        else return url;
    }

    public HashMap<String, String> getAPIs() {
        return mMaintenanceConfig.apis;
    }

    public String getApiEndpoint(String key) {
        // Looks up one entry of the apis map and gives null when the key is absent.
        return mMaintenanceConfig.apis.get(key);
    }

    /**
     * Returns the first offline function whose name matches exactly, with a semicolon appended so
     * it runs as a statement; e.g. name "init" with body "init()" gives "init();". When nothing
     * matches, it logs and returns the text "No script exists" rather than null.
     */
    public String getJavaScriptFunction(String name) {
        ArrayList<PFJavaScriptFunction> jsFunctions = mMaintenanceConfig.offline_functions;
        for (PFJavaScriptFunction functionObj : jsFunctions) {
            if (functionObj.name.equals(name)) {
                return functionObj.function + ";";
            }
        }
        Log.wtf(TAG, "no script exists");
        return "No script exists";
    }

    public String getLandingUrl() {
        return mMaintenanceConfig.landing_url;
    }

    public String getNotificationUrl() {
        return mMaintenanceConfig.notifications_url;
    }

    public String getForgotPasswordURL() {
        // Falls back to a fixed vendor address when the config has no forgot-password URL.
        return mMaintenanceConfig.forgot_password_url != null ? mMaintenanceConfig.forgot_password_url : "http://www.vendor-site.example";
    }

    public String getHomeUrl() {
        // Gives "" when no config is set, where most other getters would throw.
        String homeUrl = "";
        if (mMaintenanceConfig != null) {
            homeUrl = mMaintenanceConfig.home_url;
        }
        return homeUrl;
    }

    public PFTheme getTheme() {
        return mMaintenanceConfig != null ? mMaintenanceConfig.theme : null;
    }

    public ArrayList<PFAsset> getAssets() {
        return mMaintenanceConfig.assets;
    }

    /**
     * Each part falls back on its own: the client name stays "TelviVoClient" if there is no
     * config. Spaces become underscores so every part is one token. For example, model "Pixel 4",
     * release "10" and screen width 1080 give "Pixel_4 TelviVoClient v<version> android-10
     * screenwidth-1080". options must already be set.
     */
    public String getUserAgent() {
        String maintenanceAgent = "TelviVoClient";
        try {
            // A missing config throws here and keeps the default name; otherwise the config's
            // user_agent replaces it as it stands.
            maintenanceAgent = mMaintenanceConfig.user_agent;
        } catch (NullPointerException e) {
        }
        String model = "unknown";
        try {
            model = Build.MODEL.replace(" ", "_");
        } catch (Exception e) {
        }
        String android_ver = "unknown";
        try {
            android_ver = Build.VERSION.RELEASE.replace(" ", "_");
        } catch (Exception e) {
        }
        // Locale.US keeps the screen-width digits in ASCII whatever the device language is.
        return String.format(Locale.US, "%s %s v%s %s-%s screenwidth-%d", model, maintenanceAgent, Config.getVersionStr(), "android", android_ver, options.getScreenWidth());
    }

    public String getCookieName() {
        // Name fragment matched by hasLoginCookie; the config must be set.
        return mMaintenanceConfig.login_cookie;
    }

    public ArrayList<PFUrlScheme> getUrlSchemes() {
        return mMaintenanceConfig.user_schemes;
    }

    public void setMaintenanceConfig(MaintenanceConfigResponse maintenanceConfig) {
        // Assigns before posting, so subscribers that react to OnThemeChangedEvent already read
        // the new config through the getters.
        this.mMaintenanceConfig = maintenanceConfig;

        EventBus.getDefault().post(new ResultEvent.OnThemeChangedEvent(mMaintenanceConfig.theme));
    }

    /**
     * Last login state seen by checkIsLoggedIn; it is static and starts false, so the first check
     * that finds a cookie posts a change event.
     */
    private static boolean mLoggedIn = false;

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    /**
     * Check If user has logged in
     *
     * @return true/false
     */
    public boolean checkIsLoggedIn() {
        boolean sessionCookieExists = hasLoginCookie();
        // login status change event
        if (mLoggedIn != sessionCookieExists) {
            mLoggedIn = sessionCookieExists;
            // Posted only on a transition; when the state stays logged out and a config is loaded,
            // the else branch posts AttachLoginEvent on every call instead.
            EventBus.getDefault().post(new ResultEvent.LoginStatusChangedEvent(mLoggedIn, userID));
        } else if (!mLoggedIn && mMaintenanceConfig != null) {
            // start attach login regardless if user is not logged in
            EventBus.getDefault().post(new ResultEvent.AttachLoginEvent(false, false));
        }
        return mLoggedIn;
    }

    /**
     * Public method to logout (remove cookie, clear local data)
     */
    public void logout() {
        MCLog.d(TAG, "Logging out, clear cookies");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 cookie removal is asynchronous, so the check and the userID reset run in
            // the callback once the cookies are gone. In both branches userID is reset after
            // checkIsLoggedIn, so the logout status event still carries the previous user id.
            CookieManager.getInstance().removeAllCookies(value -> {
                checkIsLoggedIn();
                userID = "publicUser";
            });
        } else {
            // Older platforms remove cookies synchronously, so the check can follow directly.
            CookieManager.getInstance().removeAllCookie();

            checkIsLoggedIn();
            userID = "publicUser";
        }
    }


    /**
     * Wraps a RoboSpice asset request in an Observable that starts the request on each
     * subscription, not when this method is called. A failed download emits an empty array and
     * does not complete, while a success emits the bytes and then completes; nothing is emitted
     * once the subscriber has unsubscribed.
     */
    public static Observable<byte[]> downloadAsset(SpiceManager spiceManager, String url) {
        return Observable.create(subscriber -> spiceManager.execute(new MCAssetRequest(url),
            new RequestListener<byte[]>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    MCLog.d(TAG, "icon image download failed  " + url);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(new byte[0]);
                    }
                }

                @Override
                public void onRequestSuccess(byte[] bytesResponse) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(bytesResponse);
                        subscriber.onCompleted();
                    }
                }
            }));
    }

    /* helper functions */

    public static PFUrlScheme getScheme(ArrayList<PFUrlScheme> urlSchemes, String url) {
        if (!urlSchemes.isEmpty()) {
            for (PFUrlScheme scheme : urlSchemes) {
                String temp = url.substring(0, Math.min(scheme.format.length(), url.length()));

                if (temp.equals(scheme.format)) {
                    return scheme;
                }
            }
        }
        return null;
    }

    public static PFLinkData parseUrl(PFUrlScheme scheme, String url) {
        PFLinkData targetDic = null;
        // With no scheme the link is treated as a web page: the decoded url is returned with
        // content type html.
        if (scheme == null) {
            targetDic = new PFLinkData();
            try {
                targetDic.url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // URLDecoder throws this on a malformed escape such as a lone "%", and the raw url
                // is kept instead.
                targetDic.url = url;
            }
            targetDic.strContentType = "html";
        } else {

            // Scheme found, strip format and parse target into link data
            String s = url.replace(scheme.format, "");
            try {
                String strTarget = URLDecoder.decode(s, "UTF-8");
                targetDic = new ObjectMapper().readValue(strTarget, PFLinkData.class);
            } catch (UnsupportedEncodingException e) {
                MCLog.e("Unsupported Encoding Exception");
            } catch (Exception e) {
                MCLog.e("Link data Parse exception");
            }
        }
        return targetDic;
    }


    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports only whether the active network is connected, not whether any particular server
        // can be reached.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static String createConductIdWithFormId(String formId) {
        // Builds "sub-<formId>-<epoch seconds>"; e.g. formId "42" at 1700000000 s gives
        // "sub-42-1700000000". Two calls for the same form within one second give the same id.
        return String.format(Locale.US, "sub-%s-%d", formId, System.currentTimeMillis()/1000);
    }

    public boolean hasLoginCookie() {
        // We need a public method to check if we still have cookie saved locally
        boolean loginCookieExists = false;
        CookieManager cm = CookieManager.getInstance();
        // Reads the cookies for the home url, which is "" when no config is set; getCookieName is
        // reached only when cookies exist, and it then needs the config.
        String cookieString = cm.getCookie(getHomeUrl());
        if (cookieString != null) {
            String[] allCookies = cookieString.split(";");
            for (String cookie : allCookies) {
                // Case-insensitive substring test on each "name=value" piece; e.g. cookie name
                // "Session" matches the piece " session_id=abc".
                if (cookie.toLowerCase().contains(getCookieName().toLowerCase())) {
                    loginCookieExists = true;
                    break;
                }
            }

        }
        return loginCookieExists;
    }

    /* Notification Count Manager*/

    public int getNotificationCount(Context context) {
        // Each counter lives in its own preferences file named after its key; the default 0 covers
        // a count that was never saved.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(KEY_NOTIFICATION_BADGE, Context.MODE_PRIVATE);
        int count = mSharedPreferences.getInt(KEY_NOTIFICATION_BADGE, 0);

        return count;
    }

    public static void saveNotificationCount(Context context, int count) {
        SharedPreferences mySharedPreferences =
                context.getSharedPreferences(KEY_NOTIFICATION_BADGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(KEY_NOTIFICATION_BADGE, count);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getNotificationCount already sees the new value.
        editor.apply();
    }

    /*Message count manager */

    /**
     * get message count
     *
     * @param context
     * @return
     */
    public int getMessageCount(Context context) {
        int count = 0;
        SharedPreferences mSharedPreferences = context.getSharedPreferences(KEY_MESSAGE_BADGE, Context.MODE_PRIVATE);
        count = mSharedPreferences.getInt(KEY_MESSAGE_BADGE, 0);

        return count;
    }

    /**
     * Save message count
     *
     * @param context
     * @param count
     */
    public static void saveMessageCount(Context context, int count, boolean shouldUpdateSlideMenu) {
        SharedPreferences mySharedPreferences =
                context.getSharedPreferences(KEY_MESSAGE_BADGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(KEY_MESSAGE_BADGE, count);
        editor.apply();

        // The stored count is always updated, but the listener is told only when the caller asks
        // for it and a listener is registered.
        if (null != onMessageCountUpdateListener && shouldUpdateSlideMenu) {
            onMessageCountUpdateListener.onMessageCountUpdated(count);
        }
    }


    /*Check If the Tutorial View is showed*/

    public static boolean hasShowTutorialView(Context context) {
        SharedPreferences mSharedPreferences =
                context.getSharedPreferences(KEY_TUTORIAL_VEW, Context.MODE_PRIVATE);
        // Stays false until setHasShowTutorialView has run once; nothing in this class sets it
        // back to false.
        boolean hasShowTutorialView = mSharedPreferences.getBoolean(KEY_HAS_SHOW_TUTORIAL_VEW, false);

        return hasShowTutorialView;
    }

    public static void setHasShowTutorialView(Context context) {
        SharedPreferences mySharedPreferences =
                context.getSharedPreferences(KEY_TUTORIAL_VEW, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(KEY_HAS_SHOW_TUTORIAL_VEW, true);
        editor.apply();
    }

    /**
     * Add message count
     */
    public void addMessageCount(Context context, int count) {
        // Reads the stored count, adds count and saves it with a listener update; e.g. a stored 3
        // plus 2 saves 5, and a negative count lowers it.
        int newCount = getMessageCount(context);
        newCount = newCount + count;
        saveMessageCount(context, newCount, true);
    }

    public String getLatestLoginUsername(Context context) {
        SharedPreferences mSharedPreferences =
                context.getSharedPreferences(KEY_LATEST_LOGIN_USERNAME, Context.MODE_PRIVATE);
        // Returns "" when no username has been saved.
        String username = mSharedPreferences.getString(KEY_LATEST_LOGIN_USERNAME, "");

        return username;
    }

    public void saveLatestLoginUsername(Context context, String username) {
        SharedPreferences mySharedPreferences =
                context.getSharedPreferences(KEY_LATEST_LOGIN_USERNAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(KEY_LATEST_LOGIN_USERNAME, username);
        editor.apply();
    }


    /**
     * Only one listener is kept: a new one replaces the old, and null stops the updates.
     */
    public static void setOnMessageCountUpdateListener(OnMessageCountUpdateListener onMessageCountUpdateListener) {
        PFService.onMessageCountUpdateListener = onMessageCountUpdateListener;
    }

    /********************************************************************************************************\
     * Interfaces
     \********************************************************************************************************/

    public interface OnMessageCountUpdateListener {
        void onMessageCountUpdated(int count);
    }

}
