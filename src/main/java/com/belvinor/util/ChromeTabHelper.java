/*
 * Resolves the web address for a tab and opens it in a Chrome Custom Tab styled from the theme,
 * with the default browser as the fallback. The four-argument constructor starts the whole flow. A
 * URL already stored on the tab is used directly. Otherwise the mobile-website service is queried
 * with an endpoint built from the theme's RID and the tab index, and the answer is passed to
 * onUrlLoad. onUrlLoad rejects empty URLs with an alert, and loadMobileWebViewWithURL checks
 * connectivity before building and launching the tab intent.
 */
package com.belvinor.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.mobile_website.MobileWebsiteService;
import com.belvinor.API.network.mobile_website.RetrofitMobileWebsiteService;
import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

@SuppressWarnings("All")
public class ChromeTabHelper {
    private static final String TAG = "CustomTabsClientExample";

    /**
     * Tab whose stored URL or index decides what is loaded; performMobileWebsiteRequest and
     * getMobileWebsiteNo dereference it, so it must be set before either runs.
     */
    Tab mTab;

    /**
     * Client that getSession needs before it can create a session; while it is null getSession
     * returns null.
     */
    private CustomTabsClient mClient;

    /**
     * Session cached by getSession, so only one session is created per client.
     */
    private CustomTabsSession mCustomTabsSession;

    private CustomTabsServiceConnection mConnection;

    private String mPackageNameToBind;

    /**
     * Supplies the session handed to the CustomTabsIntent builder in openCustomTab.
     */
    private final CustomTabActivityHelper customTabActivityHelper = new CustomTabActivityHelper();

    private Context mContext;

    private Activity mActivity;

    private MobileWebsiteService mMobileService;

    /**
     * Provides the toolbar color and the RID placed in the request endpoint.
     */
    protected ThemeInfo mThemeInfo;

    public ChromeTabHelper(Context context, Activity activity, ThemeInfo themeInfo) {
        this.mContext = context;
        this.mActivity = activity;
        this.mThemeInfo = themeInfo;
        mMobileService = new RetrofitMobileWebsiteService();
        if (mMobileService == null) {
            initApiRequests();
        }
    }

    /**
     * Starts the request as soon as the object is built, so the tab must be non-null.
     * mMobileService is still unset at this point, so initApiRequests creates it before the
     * request is sent.
     */
    public ChromeTabHelper(Context context, Activity activity, ThemeInfo themeInfo, Tab tab) {
        this.mContext = context;
        this.mActivity = activity;
        this.mThemeInfo = themeInfo;
        this.mTab = tab;
        if (mMobileService == null) {
            initApiRequests();
        }
        performMobileWebsiteRequest();
    }

    /**
     * Reuses only the endpoint and service with no context or activity, so nothing is opened and
     * the raw response goes to the caller's callback. The tab is assigned after construction
     * because the three-argument constructor sends no request.
     */
    public static void GetUrlForTab(ThemeInfo theme, Tab tab, Callback<MobileWebsiteResponse> responseCallback) {
        ChromeTabHelper ctl = new ChromeTabHelper(null, null, theme);
        ctl.mTab = tab;
        ctl.mMobileService.getMobileWebsiteRequest(ctl.getMobileWebsiteEndpoint(), responseCallback);

    }

    private void initApiRequests() {
        mMobileService = new RetrofitMobileWebsiteService();
    }

    /**
     * Returns null while there is no client, dropping any cached session; otherwise it creates the
     * session once, with NavigationCallback attached.
     */
    private CustomTabsSession getSession() {
        if (mClient == null) {
            mCustomTabsSession = null;
        } else if (mCustomTabsSession == null) {
            mCustomTabsSession = mClient.newSession(new NavigationCallback());
        }
        return mCustomTabsSession;
    }

    public void launchCustomChromeTab(String url) {
        Uri uri = Uri.parse(url);
        openCustomTab(uri);
    }

    /**
     * The toolbar takes the theme's header background color and the close button uses the
     * back-arrow drawable. The helper is given a fallback that opens the URI with a plain
     * ACTION_VIEW intent.
     */
    private void openCustomTab(Uri uri) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(customTabActivityHelper.getSession())
                .setCloseButtonIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_arrow_back))
                .setToolbarColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()))
                .build();

        CustomTabActivityHelper.openCustomTab(mActivity, customTabsIntent, uri, new CustomTabActivityHelper.CustomTabFallback() {
            @Override
            public void openUri(Activity activity, Uri uri) {
                openBrowser(uri);

            }
        });
    }

    /**
     * Needs a non-null activity to start the intent.
     */
    private void openBrowser(Uri uri) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(browserIntent);
    }

    private void prepareMenuItems(CustomTabsIntent.Builder intentBuilder) {
    }

    private void prepareActionButton(CustomTabsIntent.Builder intentBuilder) {
        Intent actionIntent = new Intent(Intent.ACTION_SEND);
        actionIntent.setType("*/*");
        actionIntent.putExtra(Intent.EXTRA_EMAIL, "example@example.com");
        actionIntent.putExtra(Intent.EXTRA_SUBJECT, "example");
        PendingIntent pi = PendingIntent.getActivity(mContext.getApplicationContext(), 0, actionIntent, 0);
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
        intentBuilder.setActionButton(icon, "send email", pi);
    }

    /**
     * With no network an alert is shown instead of launching. A NullPointerException during launch
     * is only printed, so the user then sees neither a tab nor an alert.
     */
    private void loadMobileWebViewWithURL(String url) {

        if (ALCUtils.checkConnection(mContext)) {
            try {
                launchCustomChromeTab(url);

            } catch (NullPointerException e) {
                ThrowableExtension.printStackTrace(e);

            }
        } else {
            UIUtils.simpleMessageAlert(mContext,
                    mContext.getString(R.string.no_network));
        }


    }

    private void performMobileWebsiteRequest() {
        // A URL on the tab takes priority and skips the network call entirely.
        if(!TextUtils.isEmpty(mTab.getUrl())){
            String serverMWUrl = mTab.getUrl();
            onUrlLoad(serverMWUrl);
        }else {
            // The request runs asynchronously and both outcomes end in onUrlLoad. On failure null
            // is passed, so the user sees the "Invalid url" alert.
            mMobileService.getMobileWebsiteRequest(getMobileWebsiteEndpoint(), new Callback<MobileWebsiteResponse>() {
                @Override
                public void onSuccess(MobileWebsiteResponse mobileWebsiteResponse) {
                    String serverMWUrl = mobileWebsiteResponse.getUrl();
                    onUrlLoad(serverMWUrl);

                }

                @Override
                public void onFailure(PuttiException exception) {
                    onUrlLoad(null);
                }

            });
        }

    }

    /**
     * Both null and empty strings count as invalid here.
     */
    private void onUrlLoad(String serverMWUrl) {
        if (!TextUtils.isEmpty(serverMWUrl)) {
            loadMobileWebViewWithURL(serverMWUrl);
        } else {
            UIUtils.simpleMessageAlert(mContext, "Invalid url");
        }
    }


    /**
     * The no parameter is added only when the index string is non-empty. For example, RID 42 and
     * index 3 give "v2/mobile_website.php?rid=42&no=3" before getCompleteURL is applied.
     */
    private String getMobileWebsiteEndpoint() {
        String mwNo = getMobileWebsiteNo();
        String url;
        if (mwNo.length() > 0) {
            url = String.format(PuttiService.getCompleteURL("v2/mobile_website.php?rid=%s&no=%s"),
                    mThemeInfo.getRID(), mwNo);
        } else {
            url = String.format(PuttiService.getCompleteURL("v2/mobile_website.php?rid=%s"),
                    mThemeInfo.getRID());
        }
        return url;
    }



    /**
     * Appends the index and ".json" to a string resource. If the resource were "mw" and the index
     * 3, the name would be "mw3.json".
     */
    private String getCacheMWJSONFileName() {
        String fileName = mContext.getResources().getString(
                R.string.json_mobile_webpage);
        return String.format("%s%s.json", fileName, getMobileWebsiteNo());
    }


    private String getMobileWebsiteNo() {
        return String.valueOf(mTab.getIndex());
    }

    /**
     * A sample callback that just logs the navigation events through logcat.
     */
    private static class NavigationCallback extends CustomTabsCallback {
        /**
         * Logs each navigation event code at warning level under TAG.
         */
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            Log.w(TAG, "onNavigationEvent: Code = " + navigationEvent);
        }
    }


}
