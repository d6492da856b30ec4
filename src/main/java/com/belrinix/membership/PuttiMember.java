/*
 * Keeps one process-wide membership session: the member's id, token, expiry and cached profile are
 * held in an encrypted preference store, and profile fields are kept in memory and pushed to
 * listeners. Entry points such as initMembership, getMemberView and getMembershipFragment set up
 * the shared Volley queue, the Settings and the Theme, and must run before anything that needs the
 * context or the queue. Profile requests fill the store through setMemberProfile, and a Timer
 * re-checks the token every five minutes. A token close to expiry is extended, and one that has
 * expired or fails the server check leads to logout. Logout clears the store and announces the
 * change through a local broadcast and an EventBus event.
 */
package com.belrinix.membership;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.ExtendTokenResponse;
import com.belrinix.membership.model.Fields;
import com.belrinix.membership.model.NewTheme;
import com.belrinix.membership.model.ProfileResponse;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.GsonResponse;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;
import com.belrinix.membership.secureStore.SecurePreferences;
import com.belrinix.membership.ui.MembershipActivity;
import com.belrinix.membership.ui.MembershipHostFragment;
import com.belrinix.membership.ui.NewMembershipHostFragment;
import com.belrinix.membership.util.MemberProfileUpdateEvent;
import com.belrinix.membership.util.MembershipLoginEvent;
import com.belrinix.membership.util.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton reached through getInstance. Its static fields and queue are shared by every caller in
 * the process.
 */
public class PuttiMember {
    public static final String MEMBERSHIP_ENABLED_KEY = "MEMBERSHIP_ENABLED_KEY";
    public static final String KEY_API_KEY = "ApiKey";
    public static final String KEY_BUSINESS_ID = "business_id";
    public static final String KEY_RETURN_INTENT = "return_intent";
    public static final int REQUEST_CODE = 1001;
    public static final int RESULT_EXIT = 100;
    /**
     * Result codes count up from RESULT_EXIT, so login success is 101 and token extended is 102.
     */
    public static final int RESULT_LOGIN_SUCCESS = RESULT_EXIT + 1;
    public static final int RESULT_TOKEN_EXTENDED = RESULT_EXIT + 2;

    public static final String KEY_MEMBERSHIP = "membershihp";
    public static final String KEY_SPLASH_OR_GOOGLE_PLAY_IMAGE = "splash_or_google_play_image";
    public static final String KEY_IS_TABLET = "is_tablet";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_MEMBER_ID = "member_id";
    public static final String KEY_MEMBER_EMAIL = "member_email";
    public static final String KEY_MEMBER_TOKEN = "member_token";
    public static final String KEY_MEMBER_EXPIRES = "member_token_expires";
    public static final String KEY_MEMBER_NAME="member_name";
    public static final String KEY_MEMBER_SURNAME="member_surname";
    public static final String KEY_IS_FROM_TICKETING="is_from_ticketing";
    public static final String KEY_MEMBER_EXISTS="member_exists";
    public static final String KEY_MEMBER_PASSWORD="member_password";
    public static final String KEY_MEMBER_SUBSCRIBED = "subscribed_to_business";
    public static final String KEY_MEMBERSHIP_ENTRY_TYPE = "membership_entry_type";
    public static final String KEY_IS_FROM_MEMBERSHIP_TAB = "is_from_membership_tab";
    public static final String KEY_INTENT_MEMBER_TAB_RELOAD = "member_tab_reload";
    public static final String KEY_INTENT_MEMBER_LOGIN_FROM_TICKETING = "member_login_ticketing";
    public static final String KEY_INTENT_MEMBER_LOGIN_SUCCESS = "member_login_success";
    public static final String KEY_INTENT_SIGN_UP_KEYBOARD_ACTIVE = "sign_up_keyboard_active";
    public static final String KEY_INTENT_SIGN_UP_KEYBOARD_DISMISS = "sign_up_keyboard_dismiss";
    public static final String KEY_INTENT_MEMBER_LOGOUT = "member_logout";
    public static final String KEY_INTENT_LOGOUT = "logout";
    public static final String KEY_INTENT_MEMBER_EXIT = "member_exit";
    public static final String KEY_INTENT_MEMBER_SIGN_UP_PENDING = "member_pending";

    /**
     * Public mutable session flags shared across the process; restore only starts token monitoring
     * while isSubscribed is true.
     */
    public static boolean isExists;
    public static boolean isSubscribed;
    public static String memberEmail;
    public static String memberName;
    public static String memberSurname;
    public static String pushNotificationDeviceToken = "";

    public static final String LOGIN_RESPONSE = "LOGIN_RESPONSE";


    private static PuttiMember instance;
    private static final byte[] SALT = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    private Context appContext;
    private Activity mActivity;
    private SecurePreferences memberPreference;
    /**
     * Static so the request queue outlives the instance. Any one of the three entry points creates
     * it, and addRequestToQueue depends on that having happened.
     */
    private static RequestQueue queue;

    /**
     * Profile fields keyed by field name, rebuilt by setMemberProfile and set to null by logout;
     * restoreMemberProfileIfNeeded treats null as not yet loaded.
     */
    private HashMap<String, Fields> memberProfile;
    private Map<String, String> avatar;
    private Map<String, String> systemMap;
    private MemberService memberService;
    /**
     * Static, so the instance setter below changes the value seen by getMembershipFragment, which
     * reads it directly.
     */
    private static boolean isTabletSize;
    private NewTheme newTheme;



    /**
     * Private so that only getInstance creates the object; the Retrofit-backed service is fixed
     * for the life of the singleton.
     */
    private PuttiMember() {
        memberService = new RetrofitMemberService();
    }

    public boolean isTabletSize() {
        return isTabletSize;
    }

    public void setTabletSize(boolean tabletSize) {
        isTabletSize = tabletSize;
    }

    private static String tNCStr;

    public void setTNCStr(String tNCStr) {
        this.tNCStr = tNCStr;
    }

    /**
     * Replaces every {key} placeholder in the URL. When logged in, a placeholder takes the profile
     * field value first, then the system map value, and stays unchanged if neither has the key.
     * When logged out, every placeholder becomes empty. Example: with name "Ann" stored,
     * "a?n={name}&z={zip}" becomes "a?n=Ann&z={zip}"; logged out it becomes "a?n=&z=".
     */
    public String attachMemberInfoIntoURLIfNeed(String url) {
        HashMap<String, String> memberNameValuesMap = getMemberNameValueMap();

        // The lazy quantifier makes "{a}{b}" give two matches rather than one spanning both.
        Pattern pattern = Pattern.compile("\\{(.*?)\\}");
        Matcher matcher = pattern.matcher(url);
        while (matcher.find()) {
            String stringToReplace = matcher.group();
            String valueStr = null;
            if (!isMemberLoggedIn()) {
                valueStr = "";

            } else {
                // Strips the surrounding braces, so "{name}" gives the key "name".
                String key = stringToReplace.substring(1, stringToReplace.length() - 1);
                if (memberNameValuesMap.keySet().contains(key)) {
                    valueStr = memberNameValuesMap.get(key);
                } else if (systemMap != null && systemMap.keySet().contains(key)) {
                    valueStr = systemMap.get(key);
                }
                if (valueStr == null) {
                    valueStr = stringToReplace;
                }
            }
            // String.replace swaps every occurrence of the literal placeholder, so a key used
            // twice is filled both times. The matcher still scans the original text.
            url = url.replace(stringToReplace, valueStr);
        }

        return url;
    }

    /**
     * Rebuilds name-to-value pairs from the persisted profile JSON rather than the in-memory map,
     * so it works before restoreMemberProfile has run. It returns an empty map when nothing is
     * stored.
     */
    public HashMap<String, String> getMemberNameValueMap() {
        HashMap<String, String> memberNameValuePairs = new HashMap<>();
        String profile = getMemberData("profile");

        if (profile != null && !profile.isEmpty()) {
            Gson gson = new Gson();
            ProfileResponse profileResponse = gson.fromJson(profile, ProfileResponse.class);
            List<Fields> fields = profileResponse.getData().getProfileFields();

            for (Fields fd : fields) {
                // The field type must be set before valueAsString and getFieldType are read.
                fd.setType();
                String value = fd.valueAsString();
                if (fd.getFieldType() == Fields.FieldType.MULTI_SELECT) {
                    // Multi-select values lose all spaces, for example "a, b" becomes "a,b", which
                    // keeps them usable inside a URL.
                    value = value.replace(" ", "");
                }
                memberNameValuePairs.put(fd.getName(), value);
            }
        }

        return memberNameValuePairs;
    }

    /**
     * Builds the intent for the full-screen membership activity. It also sets the global Settings
     * and Theme that the activity reads, but does not set the app context.
     */
    public static Intent getMemberView(Context context, String businessID, Map<String, Integer> theme,
                                       boolean hasTitleViewInSignUp, boolean IS_LIVE) {
        // Each entry point builds the shared request queue if none exists yet.
        // addRequestToQueue needs one of them to have run first.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        Intent intent = new Intent(context, MembershipActivity.class);
        Settings.initSetting(businessID, IS_LIVE);
        Theme.getInstance().initTheme(theme);
        Theme.getInstance().setHasTitleViewInSignUp(hasTitleViewInSignUp);
        return intent;
    }

    /**
     * Main setup call. It stores the context (which also opens the preference store) and the
     * activity, sets Settings and Theme, then converts the Theme into the NewTheme that
     * getMembershipFragment passes on.
     */
    public static void initMembership(Context context, String businessId,
                                      Map<String, Integer> theme, int loginLogo, boolean isLive, Activity activityContext) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        getInstance().setAppContext(context); //set the app context
        getInstance().setAppActivity(activityContext); //set this activity as application activity
        Settings.initSetting(businessId, isLive);
        Theme.getInstance().initTheme(theme);

        getInstance().setNewTheme(themeToMembershipTheme(Theme.getInstance(), loginLogo, activityContext));
    }

    public void setNewTheme(NewTheme theme) {
        this.newTheme = theme;
    }

    public NewTheme getNewTheme() {
        return this.newTheme;
    }

    /**
     * Copies Theme colours into a NewTheme. When no hint colour is set (0), one is derived from
     * the header font colour through Utils with the percentage "96".
     */
    private static NewTheme themeToMembershipTheme (Theme theme, int loginLogo, Context context) {
        if (theme == null) {
            return null;
        }

        int textHintColor;

        if (theme.TEXT_HINT_COLOR != 0) {
            textHintColor = theme.TEXT_HINT_COLOR;
        }
        else {
            String percentage = "96";
            textHintColor = Utils.getColorIntWithAlpha(theme.HEADER_FONT + "", percentage);
        }

        // loginRequired is true only for a positive FORCE_LOGIN. The drawable is looked up from
        // the loginLogo resource id, so that id must be valid in the given context.
        return new NewTheme.Builder()
                .headerBackgroundColor(theme.HEADER_BAR_BG)
                .bodyFontColor(theme.BODY_FONT)
                .iconDraweble(ContextCompat.getDrawable(context, loginLogo))
                .bgColor(theme.CONTENT_BG)
                .headerColor(theme.HEADER_FONT)
                .titleFontColor(theme.CONTENT_TITLE)
                .loginRequired(theme.FORCE_LOGIN > 0)
                .slideCellBackgroundColor(theme.MENU_CELL_BG)
                .slideCellFontColor(theme.MENU_CELL_FONT)
                .slideCellLineColor(theme.MENU_CELL_LINE)
                .slideHeaderBackgroundColor(theme.MENU_HEADER_BG)
                .slideHeaderFontColor(theme.MENU_HEADER_FONT)
                .slideHeaderLineColor(theme.MENU_HEADER_LINE)
                .textHintColor(textHintColor)
                .menuCategoryBGColor(theme.CATEGORY_HEADER_BG)
                .menuCategoryFontColor(theme.CATEGORY_HEADER_TEXT)
                .txtFieldBgColor(theme.TEXT_FIELD_BG_COLOR)
                .logoFilterColor(theme.LOGO_FILTER_COLOR)
                .hasBtnBorder(theme.HAS_BTN_BORDER)
                .build();
    }

    /**
     * Returns the embedded membership fragment. It passes the NewTheme held by the singleton,
     * which stays null unless initMembership ran before.
     */
    public static NewMembershipHostFragment getMembershipFragment(Context context, String businessID, Map<String, Integer> theme,
                                                                  boolean hasTitleViewInSignUp, boolean IS_LIVE) {

        getInstance().setAppContext(context);
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        Settings.initSetting(businessID, IS_LIVE);
        Theme.getInstance().initTheme(theme);

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MEMBERSHIP_ENTRY_TYPE, MembershipHostFragment.EntryType.FROM_START);

        NewMembershipHostFragment fragment = NewMembershipHostFragment.newInstance(Settings.BUSINESS_ID, getInstance().getNewTheme(), isTabletSize, NewMembershipHostFragment.EntryType.FROM_START);

        return fragment;
    }

    /**
     * Precondition: one of the entry points has created the queue.
     */
    public static <T> Request<T> addRequestToQueue(Request<T> request) {
        return queue.add(request);
    }

    /**
     * Creates the singleton on first use and calls restore once. At that moment no context has
     * been set, so restore returns early; calling restore again after setAppContext does the real
     * work.
     */
    public static PuttiMember getInstance() {
        if (instance == null) {
            instance = new PuttiMember();
            instance.restore();
        }
        return instance;
    }

    public String getMemberID() {
        return getMemberData(KEY_MEMBER_ID);
    }

    public String getMemberToken() {
        return getMemberData(KEY_MEMBER_TOKEN);
    }

    public String getMemberEmail() {
        return getMemberData(KEY_MEMBER_EMAIL);
    }

    /**
     * Fetches the profile. On a successful response it stores the profile and broadcasts a
     * login-success intent carrying the status code; otherwise it logs out. A 601 code also
     * broadcasts, so a 601 marked unsuccessful logs out and then still sends the login-success
     * broadcast with 601.
     */
    public void getMemberAttributes(final Activity activity) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_BUSINESS_ID, Settings.BUSINESS_ID);
        String memberID = getInstance().getMemberData(KEY_MEMBER_ID);
        if (memberID != null) {
            params.put(KEY_MEMBER_ID, memberID);
        }

        params.put(KEY_MEMBER_TOKEN, getInstance().getMemberData(KEY_MEMBER_TOKEN));

        memberService.getMemberProfile(Settings.BUSINESS_ID, new Callback<ProfileResponse>() {
            @Override
            public void onSuccess(ProfileResponse profileResponse) {
                if (profileResponse.isSuccess()) {
                    setMemberProfile(profileResponse);
                    Intent intent = new Intent(PuttiMember.KEY_INTENT_MEMBER_LOGIN_SUCCESS);
                    intent.putExtra(LOGIN_RESPONSE, profileResponse.getStatus().getCode());
                    getInstance().sendLoginSuccessBroadcast(intent, activity);
                } else {
                    PuttiMember.getInstance().logout();
                }

                if (profileResponse.getStatus().getCode() == 601) {
                    Intent intent = new Intent(PuttiMember.KEY_INTENT_MEMBER_LOGIN_SUCCESS);
                    intent.putExtra(LOGIN_RESPONSE, profileResponse.getStatus().getCode());
                    getInstance().sendLoginSuccessBroadcast(intent, activity);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }


    /**
     * Sent through appContext, so setAppContext must have run before any profile response arrives.
     */
    private void sendLoginSuccessBroadcast(final Intent intent, final Activity activity) {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Same profile fetch for the given business id, but it only stores the profile or logs out,
     * with no broadcast.
     */
    public void getMemberAttributes(final String rid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_BUSINESS_ID, rid);
        String memberID = getInstance().getMemberData(KEY_MEMBER_ID);

        if (memberID != null) {
            params.put(KEY_MEMBER_ID, memberID);
        }

        params.put(KEY_MEMBER_TOKEN, getInstance().getMemberData(KEY_MEMBER_TOKEN));
        memberService.getMemberProfile(rid, new Callback<ProfileResponse>() {
            @Override
            public void onSuccess(ProfileResponse profileResponse) {
                if (profileResponse.isSuccess()) {
                    setMemberProfile(profileResponse);
                } else {
                    PuttiMember.getInstance().logout();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    /**
     * Delegates to the Activity overload, using the activity stored by setAppActivity.
     */
    public void getMemberAttributes(Response.Listener<GsonResponse> responseListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_BUSINESS_ID, Settings.BUSINESS_ID);
        String memberID = getInstance().getMemberData(KEY_MEMBER_ID);

        if (memberID != null) {
            params.put(KEY_MEMBER_ID, memberID);
        }

        params.put(KEY_MEMBER_TOKEN, getInstance().getMemberData(KEY_MEMBER_TOKEN));
        getMemberAttributes(mActivity);
    }


    //************ member profile **********************

    public void setMemberProfile(ProfileResponse profileResponse) {
        // Persists the whole response as JSON under "profile", so getMemberNameValueMap and
        // restoreMemberProfile can rebuild it later.
        String profile = new Gson().toJson(profileResponse);
        setMemberData("profile", profile);

        // The system map supplies URL placeholder values that are not profile fields.
        systemMap = profileResponse.getData().getSystem();
        avatar = profileResponse.getData().getAvatar();

        memberProfile = new HashMap<>();
        List<Fields> fields = profileResponse.getData().getProfileFields();
        // Keyed by field name; if a name appears twice, the later field wins.
        for (Fields fd : fields) {
            memberProfile.put(fd.getName(), fd);
        }

        setMemberProfile(memberProfile);
    }

    /**
     * Reloads from storage only when nothing is in memory, for example after the process restarts
     * or after logout.
     */
    public void restoreMemberProfileIfNeeded() {
        if (memberProfile == null) {
            restoreMemberProfile();
        }
    }

    /**
     * Goes through setMemberProfile(ProfileResponse), which also rewrites the same JSON and posts
     * the update event.
     */
    public void restoreMemberProfile() {
        String profile = getMemberData("profile");
        if (profile != null && !profile.isEmpty()) {
            Gson gson = new Gson();
            ProfileResponse profileResponse = gson.fromJson(profile, ProfileResponse.class);
            setMemberProfile(profileResponse);
        }
    }

    public void setMemberProfile(HashMap<String, Fields> memberProfile) {
        // The event is sticky, so subscribers that register later still receive the latest profile
        // update.
        this.memberProfile = memberProfile;
        //notify components which need update on their UI
        EventBus.getDefault().postSticky(new MemberProfileUpdateEvent());

    }

    public String getAvatarLarge() {
        // Returns "" when there is no avatar map; a map without a "large" entry yields null.
        if (avatar != null && !avatar.isEmpty())
            return avatar.get("large");
        return "";
    }

    /**
     * Joins name and surname with a space even when one is missing, so name "Ann" alone gives "Ann
     * ". It gives "" when no profile is loaded.
     */
    public String getFullName() {
        String name = "";
        if (memberProfile != null) {
            Fields nameField = memberProfile.get("name");
            Fields surnameField = memberProfile.get("surname");

            name = String.format("%s %s", nameField == null ? "" : nameField.getValue(), surnameField == null ? "" : surnameField.getValue());
        }
        return name;
    }

    /**
     * Switches the global Settings to non-live debug mode; call it before the entry points that
     * read Settings.
     */
    public static void debugMode() {
        Settings.IS_LIVE = false;
        Settings.DEBUG = true;
    }

    //*******************App Context *****************
    public void setAppActivity(Activity activityContext) {
        mActivity = activityContext;
    }

    /**
     * Also opens the preference store, and every getMemberData and setMemberData call depends on
     * that store.
     */
    public void setAppContext(Context context) {
        this.appContext = context;
        setMemberPreference();
    }

    private void setMemberPreference() {
        // All member data lives in the "Putti_Pref" file, opened in private mode (0) and wrapped
        // by SecurePreferences.
        SharedPreferences pref = appContext.getSharedPreferences("Putti_Pref", 0);
        memberPreference = new SecurePreferences(appContext, pref, SALT);
    }

    public SecurePreferences getMemberPreference() {
        return memberPreference;
    }

    /**
     * Logged in means a member id is stored; both null and "" count as logged out.
     */
    public boolean isMemberLoggedIn() {
        return !TextUtils.isEmpty(getMemberData(KEY_MEMBER_ID));
    }


    //************Member token expiration check method Start **********
    public enum MemberTokenStatus {
        TokenExpired, //no member id or token stored, need to login
        TokenAboutToExpire, //need to request extend token
        TokenALIVE,
        TokenNeedToLogout //token already past its expiry, member gets logged out
    }

    /**
     * Compares times in seconds. Example with now=1000: an expiry of 1500 is under the 600-second
     * margin (1000+600 >= 1500) and gives TokenAboutToExpire; 2000 gives TokenALIVE; 900 gives
     * TokenNeedToLogout. The stored expiry must parse as a long whenever an id and token exist.
     */
    private MemberTokenStatus memberTokenStatus() {
        String memberId = getMemberData(KEY_MEMBER_ID);
        String memberToken = getMemberData(KEY_MEMBER_TOKEN);
        String memberExpiresAtStr = getMemberData(KEY_MEMBER_EXPIRES);
        if (TextUtils.isEmpty(memberId) || TextUtils.isEmpty(memberToken)) {
            return MemberTokenStatus.TokenExpired;
        } else {
            long memberExpiresAt = Long.parseLong(memberExpiresAtStr);
            Date date = new java.util.Date();
            long now = TimeUnit.MILLISECONDS.toSeconds(date.getTime());
            if (now < memberExpiresAt) {
                long batch = TimeUnit.MINUTES.toSeconds(10);
                long future = now + batch;
                if (future >= memberExpiresAt) {
                    return MemberTokenStatus.TokenAboutToExpire;
                } else {
                    return MemberTokenStatus.TokenALIVE;
                }
            } else {
                return MemberTokenStatus.TokenNeedToLogout;
            }
        }
    }

    public void restore() {
        //nothing to restore without a business id and an initialised preference store
        if (Settings.BUSINESS_ID == null || getMemberPreference() == null) {
            return;
        }

        // Runs before the login check so the profile and its sticky event are in place for the UI.
        restoreMemberProfileIfNeeded(); //always try to restore member profile quietly

        // The !isMonitoringToken test keeps a second Timer from starting on top of a running one.
        if (PuttiMember.getInstance().isMemberLoggedIn() && !isMonitoringToken() && isSubscribed) {
            //start monitoring token only when it's logged in
            checkMemberTokenStatus();
            startMemberTokenExpiryCheck();
        }
    }


    private Timer timer;

    /**
     * A non-null timer is the only marker for active monitoring; stopMemberTokenExpiryCheck nulls
     * it.
     */
    public boolean isMonitoringToken() {
        return timer != null;
    }

    /**
     * The first check runs five minutes after the start and then every five minutes, on the
     * Timer's own background thread, not the UI thread.
     */
    public void startMemberTokenExpiryCheck() {

        if (PuttiMember.getInstance().isMemberLoggedIn()) {
            TimerTask taskToCheckExpiry = new TimerTask() {
                @Override
                public void run() {
                    checkMemberTokenStatus();
                }
            };

            // Overwrites the field, so callers check isMonitoringToken or call
            // stopMemberTokenExpiryCheck first to avoid leaving an old timer running.
            timer = new Timer();
            long delay = TimeUnit.MINUTES.toMillis(5);//check token every 5 min
            long time = delay; //check after delay
            timer.schedule(taskToCheckExpiry, time, delay);
        }
    }

    /**
     * Asks the server whether the token is still valid; any status other than 200 logs out, and a
     * failed request changes nothing.
     */
    private void checkMemberToken() {
        memberService.checkToken(Settings.BUSINESS_ID, new Callback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (apiResponse.getStatus().getCode() != 200) {
                    logout();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    public void stopMemberTokenExpiryCheck() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Both TokenExpired and TokenALIVE fall through to the server check. An about-to-expire token
     * is extended, and a past-expiry token logs out at once without a network call.
     */
    private void checkMemberTokenStatus() {
        MemberTokenStatus status = memberTokenStatus();
        switch (status) {
            case TokenAboutToExpire:
                getInstance().extendMemberToken();
                break;
            case TokenNeedToLogout:
                logout();
                break;
            default:
                checkMemberToken();
                break;
        }
    }

    /**
     * The expiry string is read back with Long.parseLong as seconds, so it must be a whole number
     * of seconds.
     */
    public void savePuttiMemberDataToPreference(String memberID, String memberToken, String expiresAtStr) {
        setMemberData(KEY_MEMBER_ID, memberID);
        setMemberData(KEY_MEMBER_TOKEN, memberToken);
        setMemberData(KEY_MEMBER_EXPIRES, expiresAtStr);
    }

    /**
     * clearAll also removes the stored "profile" JSON, so nothing can be restored after this.
     */
    public void removePuttiMemberDataFromPreference() {
        if (getMemberPreference() != null) {
            getMemberPreference().clearAll();
        }
    }

    //******On logout, should clean all the information currently in use*************
    public void logout() {
        // systemMap is not cleared, but attachMemberInfoIntoURLIfNeed ignores it once the stored
        // id is gone, because it then blanks every placeholder.
        memberProfile = null; //set member data as null
        avatar = null;
        getInstance().removePuttiMemberDataFromPreference();
        getInstance().stopMemberTokenExpiryCheck();
        // The local broadcast goes through appContext, so logout needs setAppContext to have run.
        Intent intent = new Intent(KEY_INTENT_LOGOUT);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        //Send an event to everyone who may want to know this
        EventBus.getDefault().post(new MembershipLoginEvent(false, null));
    }

    /*********************************************
     *  Push notification methods goes here
     *
     *********************************************/

    public void registerDeviceId() {
        // Registers only when a device token has been set and a member is logged in. It uses a
        // fresh service instance rather than the shared field.
        if (pushNotificationDeviceToken.length() > 0 && PuttiMember.getInstance().isMemberLoggedIn()) {
            RetrofitMemberService memberService = new RetrofitMemberService();
            memberService.registerDevice(Settings.BUSINESS_ID, new Callback<GsonResponse>() {
                @Override
                public void onSuccess(GsonResponse gsonResponse) {
                    Log.d("Putti", "Device registered successfully");
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.d("Putti", "Device registered successfully");
                }
            });
        }
    }

    /**
     * Returns "" when the preference store is not open yet; otherwise it returns the stored value,
     * with null as the default passed for a missing key.
     */
    public String getMemberData(String id) {
        return getMemberPreference() != null ? getMemberPreference().getString(id, null) : "";
    }

    /**
     * Commits each write straight away, so a single call is persisted without batching; without a
     * store it does nothing.
     */
    public void setMemberData(String key, String value) {
        if (getMemberPreference() != null) {
            getMemberPreference().putString(key, value);
            getMemberPreference().commit();
        }
    }

    /*****************
     * Extend member token API Starts
     *******************/
    public void extendMemberToken() {
        // Stops the five-minute timer before requesting, so an extension already in progress is
        // not requested again. Only a 200 response restarts monitoring; other codes and a failed
        // request leave it stopped.
        String memberId = getMemberData(KEY_MEMBER_ID);
        String memberToken = getMemberData(KEY_MEMBER_TOKEN);

        if (!TextUtils.isEmpty(memberId) && !TextUtils.isEmpty(memberToken)) {
            stopMemberTokenExpiryCheck();
            extendTokenRequest();
        }
    }

    private void extendTokenRequest() {
        memberService.extendToken(Settings.BUSINESS_ID, new Callback<ExtendTokenResponse>() {
            @Override
            public void onSuccess(ExtendTokenResponse extendTokenResponse) {
                // 200 stores the new expiry and resumes checks. 607 and 608 log out. 615 logs out
                // and shows the server's message. Any other code does nothing, so monitoring stays
                // off.
                switch (extendTokenResponse.getStatus().getCode()) {
                    case 200:
                        setMemberData(KEY_MEMBER_EXPIRES, extendTokenResponse.getData().getMemberTokenExpires());
                        startMemberTokenExpiryCheck();
                        break;
                    case 607:
                    case 608:
                        PuttiMember.getInstance().logout();
                        break;
                    case 615:
                        PuttiMember.getInstance().logout();
                        Toast.makeText(appContext, extendTokenResponse.getStatus().getMessage(), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }
}
