/*
 * Loads the app theme for one RID, prepares the forms client when the theme names a form site, and
 * then moves the attached view through account, private-mode and login checks. Control runs from
 * loadTheme (network with cache fallback) through prepareTelviVoIfNeed and onThemeLoaded to
 * checkAndProcessForMembership, which resumes the view or shows login. mThemeInfo is the shared
 * current theme. On each attach, onTakeView uses the loadOnNextResume and
 * disableApplyThemeOnNextResume flags to decide whether to reload, skip once or re-apply it. All
 * view calls go through getNullsafeView, so callbacks arriving after detach reach a do-nothing
 * view.
 */
package com.belvinor.improved.ui.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.PFClient;
import com.belvinor.ALCCoreApplication;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.app_initiator.AppInitiatorService;
import com.belvinor.API.network.app_initiator.RetrofitAppInitiatorService;
import com.belvinor.API.network.app_initiator.response.AppInitiatorResponse;
import com.belvinor.API.network.theme.RetrofitThemeService;
import com.belvinor.API.network.theme.ThemeService;
import com.belvinor.GlobalVariables;
import com.belvinor.MemberType;
import com.belvinor.cache.theme.OrmliteThemeInfoCache;
import com.belvinor.cache.theme.ThemeInfoCache;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.Md5;
import com.belvinor.util.UIUtils;
import com.google.gson.Gson;
import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Settings;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nucleus.presenter.Presenter;

public class ContainerPresenter extends Presenter<ContainerPresenter.View> {
    private static final String TAG = ContainerPresenter.class.getSimpleName();
    /**
     * Message of the retry dialog that handlePuttiFormError shows when preparing forms fails for a
     * logged-out user.
     */
    private static final String GENERAL_FORMS_ERROR = "Cannot load app due to an error happened during preparing \"Forms\" feature";

    /**
     * Only this getAccountState value lets onThemeLoaded continue; any other value shows the
     * account error message.
     */
    private static final int ACCOUNT_STATE_VALID = 1;

    private ThemeService mThemeService;
    private ThemeInfoCache mThemeInfoCache;

    /**
     * Current theme used by all load paths. It is null before the first load and after
     * handlePuttiFormError, which makes the next network result count as a changed version.
     */
    private ThemeInfo mThemeInfo;

    /**
     * Key for the theme request, the theme cache and the private-mode request; it is also stamped
     * on each loaded theme.
     */
    private final String mRID;

    /**
     * Set by performPrivateModeRequest. While true, onThemeLoaded skips the private-mode view; a
     * later failed request clears it.
     */
    private boolean hasPassedPrivateModeCheck = false;

    /**
     * Read and reset by onTakeView. A pending reload takes priority over the skip, and the skip
     * lasts for one attach only.
     */
    private boolean mShouldLoadOnNextResume = false;
    private boolean mShouldApplyThemeOnNextResume = true;

    private boolean mIsFirstLoad = true;

    public ContainerPresenter(String mRID) {
        this.mRID = mRID;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        // Every load uses this service and cache, so onCreate must run before the first
        // onTakeView.
        mThemeService = new RetrofitThemeService();
        mThemeInfoCache = new OrmliteThemeInfoCache(ALCCoreApplication.getAppContext());
    }

    @Override
    protected void onTakeView(View view) {
        super.onTakeView(view);
        // Priority order for each attach. The first attach always loads. Later attaches reload if
        // loadOnNextResume was called, or do nothing once (re-arming the flag) if
        // disableApplyThemeOnNextResume was called. Otherwise they re-run onThemeLoaded on the
        // current theme without a network call. Example: disable, then attach, gives no action;
        // the next attach re-applies the theme.
        if (mIsFirstLoad) {
            mIsFirstLoad = false;
            loadTheme();
        } else if (mShouldLoadOnNextResume) {
            mShouldLoadOnNextResume = false;
            loadTheme();
        } else if (!mShouldApplyThemeOnNextResume) {
            mShouldApplyThemeOnNextResume = true;
        } else if (mThemeInfo != null) {
            onThemeLoaded(mThemeInfo);
        }
    }

    public String getRID() {
        return mRID;
    }

    public ThemeInfo getThemeInfo() {
        return mThemeInfo;
    }

    /**
     * Used when offline, or when the fetch fails or cannot be parsed. A cache miss or an
     * unparsable entry hides the loading indicator and says that there is no network.
     */
    private void loadThemeFromCache() {
        // Round-trips the cached object through JSON and the shared parser, as the network path
        // does. A miss or a null parse falls through to the no-network alert below.
        ThemeInfo themeInfo = mThemeInfoCache.get(mRID);
        if (themeInfo != null) {
            // parse theme info
            ThemeInfo newThemeInfo = JSONResponseParseHandler.parseThemeInfoResponse(new Gson().toJson(themeInfo));
            if (newThemeInfo != null) {
                mThemeInfo = newThemeInfo;
                // Cache hits are not written back; only a changed network version updates the
                // cache.
                prepareTelviVoIfNeed(newThemeInfo);
                return;
            }
        }
        getNullsafeView().hideLoadingIndicator();
        UIUtils.showNoNetworkAlert(getNullsafeView().getContext());
    }

    public void loadOnNextResume() {
        mShouldLoadOnNextResume = true;
    }

    public void disableApplyThemeOnNextResume() {
        mShouldApplyThemeOnNextResume = false;
    }

    private void loadTheme() {
        // Hidden again by onThemeLoaded or by the miss branch of loadThemeFromCache.
        getNullsafeView().showLoadingIndicator();
        if (ALCUtils.checkConnection(getNullsafeView().getContext())) {
            mThemeService.getThemeRequest(mRID, new Callback<ThemeInfo>() {
                @Override
                public void onSuccess(final ThemeInfo themeInfo) {
                    // parse theme info
                    ThemeInfo newThemeInfo = JSONResponseParseHandler.parseThemeInfoResponse(new Gson().toJson(themeInfo));
                    if (newThemeInfo != null) {
                        // check the version of both themeinfo to determine need to refresh or not
                        boolean versionChanged = mThemeInfo == null
                                || TextUtils.isEmpty(mThemeInfo.getVersion())
                                || !mThemeInfo.getVersion().equals(newThemeInfo.getVersion());
                        if (versionChanged) {
                            mThemeInfo = newThemeInfo;
                            mThemeInfoCache.save(mThemeInfo, mRID);
                            prepareTelviVoIfNeed(mThemeInfo);
                        } else {
                            // Uses the existing object rather than the fresh one, so changes
                            // already made to it, such as filtered tabs and the RID, are kept.
                            onThemeLoaded(mThemeInfo);
                        }
                    } else {
                        // run cache service
                        loadThemeFromCache();
                    }
                }

                @Override
                public void onFailure(PuttiException e) {
                    // run cache service
                    loadThemeFromCache();
                }
            });
        } else {
            loadThemeFromCache();
        }
    }

    /**
     * When forms are prepared, onThemeLoaded runs only after the forms client reports success. A
     * failure goes to handlePuttiFormError instead.
     */
    private void prepareTelviVoIfNeed(ThemeInfo themeInfo) {
        if (shouldPrepareTelviVo(themeInfo)) {
            setupFormsTheme(themeInfo);
            preparePuttiForm(new PFClient.PFRequestListener<Boolean>() {
                @Override
                public void onRequestSuccess(Boolean aBoolean) {
                    onThemeLoaded(themeInfo);
                }

                @Override
                public void onRequestFail(String s) {
                    handlePuttiFormError(s);
                }
            });
        } else {
            onThemeLoaded(themeInfo);
        }
    }

    /**
     * Copies theme colors and fonts into the SDK's static PFStaticUITheme fields. These are
     * process-wide, so forms screens opened afterwards use this theme until another one is
     * applied.
     */
    private void setupFormsTheme(ThemeInfo themeInfo) {
        // setup putti forms theme
        PFStaticUITheme.categoryTypeface = themeInfo.getMenuCategoryFontTypeface();
        PFStaticUITheme.titleTypeface = themeInfo.getTitleFontTypeface();
        PFStaticUITheme.bodyTypeface = themeInfo.getBodyFontTypeface();

        PFStaticUITheme.navigationBarBgColor = themeInfo.getHeaderBGColor();
        PFStaticUITheme.navigationBarTitleColor = themeInfo.getHeaderColor();
        PFStaticUITheme.navigationBarLeftButtonColor = themeInfo.getHeaderColor();
        PFStaticUITheme.navigationBarRightButtonsColor = themeInfo.getHeaderColor();
        // Loader colors in order: header background, menu category background, page background.
        PFStaticUITheme.loaderColors = new String[]{themeInfo.getHeaderBGColor(), themeInfo.getMenuCategoryBGColor(), themeInfo.getBgColor()};

        // Native form screen
        PFStaticUITheme.nativeFormListBg = themeInfo.getBgColor();
        PFStaticUITheme.nativeFormSectionHeaderTextColor = themeInfo.getMenuCategoryFontColor();
        PFStaticUITheme.nativeFormSectionHeaderBGColor = themeInfo.getMenuCategoryBGColor();

        PFStaticUITheme.btnSubmitAllHeaderBG = themeInfo.getBgColor();
        PFStaticUITheme.btnSubmitAllBtnBG = themeInfo.getMenuCategoryBGColor();
        PFStaticUITheme.btnSubmitAllTextColor = themeInfo.getMenuCategoryFontColor();

        PFStaticUITheme.nativeFormCellBtnSubmitBG = themeInfo.getMenuCategoryBGColor();
        PFStaticUITheme.nativeFormCellBtnSubmitTextColor = themeInfo.getMenuCategoryFontColor();
        PFStaticUITheme.nativeFormCellBg = themeInfo.getBgColor();
        PFStaticUITheme.nativeFormCellHighlightBg = themeInfo.getMenuCategoryBGColor();
        PFStaticUITheme.nativeFormCellDividerColor = themeInfo.getBodyFontColor();
        PFStaticUITheme.nativeFormCellLoadingIndicatorColor = themeInfo.getBodyFontColor();

        PFStaticUITheme.nativeFormCellTitleColor = themeInfo.getTitleFontColor();
        PFStaticUITheme.nativeFormCellSubtitleColor = themeInfo.getBodyFontColor();
        PFStaticUITheme.nativeFormCellCreatedDateColor = themeInfo.getTitleFontColor();
    }

    /**
     * Drops "forms" tabs whose form ID is set when the form is unknown, not permitted, or not
     * public while no member is logged in; tabs with an empty form ID stay. Example: a guest keeps
     * a public form's tab but loses a members-only one. The tab list is edited in place, and the
     * theme becomes mThemeInfo, which onThemeLoaded relies on.
     */
    public void filterPublicFormsTab(ThemeInfo themeInfo) {
        ArrayList<Tab> tabsToRemove = new ArrayList<Tab>();
        List<Tab> tabs = themeInfo.getTabsList();
        for (Tab tab : tabs) {
            if (tab.getType().equals("forms")) {
                if (!TextUtils.isEmpty(tab.getFormID())) {
                    PFForm form = PFClient.sharedClient().getForm(tab.getFormID());
                    // remove tab if form are not valid
                    if (form == null || !form.isPermitted) {
                        tabsToRemove.add(tab);
                    } else {
                        // check if user logged in or form is available for public
                        boolean isFormAvailable = PuttiMember.getInstance().isMemberLoggedIn() || form.isPublicForm;
                        // remove tab if form is not available in logged in mode or public available
                        if (!isFormAvailable) {
                            tabsToRemove.add(tab);
                        }
                    }
                }
            }
        }
        if (tabsToRemove != null && tabsToRemove.size() > 0) {
            tabs.removeAll(tabsToRemove);
            themeInfo.setTabsList(tabs);
        }
        mThemeInfo = themeInfo;
    }

    /**
     * Has a side effect: when a form site ID is present, it writes the site ID, print permission
     * and any host URL into the shared PFOptions. It returns false while detached, because the
     * do-nothing view has no context.
     */
    public boolean shouldPrepareTelviVo(ThemeInfo themeInfo) {
        boolean shouldPrepareTelviVo = !TextUtils.isEmpty(themeInfo.getFormSiteID());

        if (shouldPrepareTelviVo) {
            PFOptions.getInstance(ALCCoreApplication.getAppContext()).setSiteID(themeInfo.getFormSiteID());
            PFOptions.getInstance(ALCCoreApplication.getAppContext()).setAllowPrint(true);
            if (!TextUtils.isEmpty(themeInfo.getFormHost())) {
                PFOptions.getInstance(ALCCoreApplication.getAppContext()).setHostUrl(themeInfo.getFormHost());
            }
        }
        return shouldPrepareTelviVo && getNullsafeView().getContext() != null;
    }

    /**
     * A logged-in member prepares the client with member ID, token and email; a guest uses the
     * unauthenticated call.
     */
    public void preparePuttiForm(final PFClient.PFRequestListener<Boolean> listener) {
        HashMap<String, String> authParams = null;

        // check is putti logged in
        if (PuttiMember.getInstance().isMemberLoggedIn()) {
            authParams = new HashMap<>();
            authParams.put("member_id", PuttiMember.getInstance().getMemberID());
            authParams.put("member_token", PuttiMember.getInstance().getMemberToken());
            authParams.put("email", PuttiMember.getInstance().getMemberEmail());
        }

        if (authParams != null && authParams.size() > 0) {
            PFClient.sharedClient().prepareTelviVoWithAuth(getNullsafeView().getContext(), authParams, listener);
        } else {
            PFClient.sharedClient().prepareTelviVo(getNullsafeView().getContext(), listener);
        }
    }

    /**
     * Final step of every load path. Filtering also stores the theme as mThemeInfo, so the lines
     * after it act on the same object. Checks run in order: account state, then private mode (off
     * or already passed), then membership and login.
     */
    private void onThemeLoaded(ThemeInfo themeInfo) {
        filterPublicFormsTab(themeInfo);
        getNullsafeView().hideLoadingIndicator();

        mThemeInfo.setRID(mRID);
        // Each loaded theme replaces the global Facebook app ID.
        ALCSettings.FB_APP_ID = mThemeInfo.getFbAppId();

        if (isAccountValid(mThemeInfo)) {
            // check private mode
            if (!mThemeInfo.shouldShowPrivateModeView() || hasPassedPrivateModeCheck) {
                checkAndProcessForMembership(mThemeInfo);
            } else {
                getNullsafeView().showPrivateModeView(mThemeInfo);
            }
        } else {
            getNullsafeView().showAccountErrorMessage(mThemeInfo.getAccountEmail(), mThemeInfo.getErrorMssg());
        }
    }

    private boolean isAccountValid(ThemeInfo themeInfo) {
        return themeInfo.getAccountState() == ACCOUNT_STATE_VALID;
    }

    private void checkAndProcessForMembership(ThemeInfo themeInfo) {
        // init putti membership
        Tab tab = themeInfo.getTabForType("members");

        // if the membership of this app is AAD, so let's process it
        if (tab == null) {
            tab = themeInfo.getTabForType("Azure Active Directory");
        }

        GlobalVariables global = GlobalVariables.getInstance();
        global.memberType = MemberType.fromTab(tab);

        // Only this type gets its settings initialized and a stored member session restored, and
        // this happens before the login check below reads the login state.
        if (global.memberType == MemberType.PUTTI) {
            // init putti membership settings
            Settings.initSetting(GlobalVariables.getInstance().getRestaurantId(), true);
            PuttiMember.getInstance().setAppContext(ALCCoreApplication.getAppContext());
            PuttiMember.getInstance().restore();
        }

        // Forced-login themes show login until a member is logged in; otherwise the view resumes
        // directly.
        if (themeInfo.getForceLogin() && !MemberUtils.isLoggedIn()) {
            getNullsafeView().showLoginView(themeInfo, false);
        } else {
            // load theme without login
            getNullsafeView().resumeWithTheme(themeInfo);
        }
    }

    /**
     * Sends the MD5 of the entered passcode with the RID. Only a status of exactly "true" counts
     * as passed; any other status or a request failure clears the flag.
     */
    public void performPrivateModeRequest(String passcodeET) {
        AppInitiatorService mAppInitiatorRequests = new RetrofitAppInitiatorService();
        mAppInitiatorRequests.privateModeRequest(mRID, Md5.md5(passcodeET), new Callback<AppInitiatorResponse>() {
            @Override
            public void onSuccess(AppInitiatorResponse appInitiatorResponse) {
                if (appInitiatorResponse.getStatus().equals("true")) {
                    getNullsafeView().onPrivateCheckedSuccess(mRID);
                    hasPassedPrivateModeCheck = true;
                } else {
                    hasPassedPrivateModeCheck = false;
                    getNullsafeView().onPrivateCheckedFail(mRID);
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                hasPassedPrivateModeCheck = false;
                getNullsafeView().onPrivateCheckedFail(mRID);
            }
        });
    }

    /**
     * A logged-in member is logged out and the theme is reloaded, so the next preparePuttiForm
     * uses the unauthenticated path. Clearing mThemeInfo makes that reload count as a changed
     * version and run forms preparation again. A guest instead gets a retry dialog, shown only
     * while a view with a context is attached.
     */
    private void handlePuttiFormError(String errorMsg) {
        if (PuttiMember.getInstance().isMemberLoggedIn()) {
            mThemeInfo = null;
            PuttiMember.getInstance().logout();
            loadTheme();
        } else if (getNullsafeView().getContext() != null) {
            UIUtils.showConfirmDialog(getNullsafeView().getContext(),
                    GENERAL_FORMS_ERROR,
                    "",
                    "Retry",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            mThemeInfo = null;
                            loadTheme();
                        }
                    });
        }
    }

    @NonNull
    public ContainerPresenter.View getNullsafeView() {
        ContainerPresenter.View view = getView();
        if (view == null) {
            view = mDummyView;
        }
        return view;
    }

    /**
     * Ignores every call, returns false from showLoginView and returns null from getContext.
     */
    private ContainerPresenter.View mDummyView = new ContainerPresenter.View() {
        @Override
        public void resumeWithTheme(ThemeInfo themeInfo) {

        }

        @Override
        public void showLoadingIndicator() {

        }

        @Override
        public void hideLoadingIndicator() {

        }

        @Override
        public void showAccountErrorMessage(String email, String errorMessage) {

        }

        @Override
        public void showPrivateModeView(ThemeInfo themeInfo) {

        }

        @Override
        public boolean showLoginView(ThemeInfo themeInfo, boolean isResumeNeeded) {
            return false;
        }

        @Override
        public void onPrivateCheckedSuccess(String rid) {

        }

        @Override
        public void onPrivateCheckedFail(String rid) {

        }

        @Override
        public Context getContext() {
            return null;
        }
    };

    /**
     * Screen contract driven by the presenter; every call reaches it through getNullsafeView.
     */
    public interface View {

        void resumeWithTheme(ThemeInfo themeInfo);

        void showLoadingIndicator();

        void hideLoadingIndicator();

        void showAccountErrorMessage(String accountEmail, String errorMssg);

        void showPrivateModeView(ThemeInfo themeInfo);

        boolean showLoginView(ThemeInfo themeInfo, boolean isResumeNeeded);

        void onPrivateCheckedSuccess(String RID);

        void onPrivateCheckedFail(String RID);

        Context getContext();

    }
}
