/*
 * Shows a tab's mobile website in the base fragment's WebView. On first creation it asks the
 * server, through a Retrofit-backed service, for this tab's site URL and loads the address it
 * returns. A custom WebViewClient routes links: non-http schemes go to an outside activity, links
 * LaunchScreen accepts are decoded and passed to NewLaunchScreen, which can switch the container's
 * tab, and all other links get the default handling. Page start, finish and error drive the
 * loading view, and toolbar buttons reload, go forward and go back through the WebView's own
 * history.
 */
package com.belvinor.improved.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.mobile_website.MobileWebsiteService;
import com.belvinor.API.network.mobile_website.RetrofitMobileWebsiteService;
import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;
import com.belvinor.R;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.improved.util.NewLaunchScreen;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.ui.LaunchScreen;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import belrinix.utils.MCLog;

public class NewMobileWebsiteFragment extends NewBaseWebViewFragment {

    private final String LOGID = NewMobileWebsiteFragment.class.getSimpleName();
    private String cacheResponse;
    /**
     * Created in onCreate, and every request for the site URL goes through it, so it must exist
     * before onActivityCreated calls performMobileWebsiteRequest.
     */
    private MobileWebsiteService mMobileService;

    /**
     * Uses the same argument keys as NewNotificationHistoryFragment.newInstance, and setArguments
     * keeps them across fragment recreation.
     */
    public static NewMobileWebsiteFragment newInstance(String rid, ThemeInfo themeInfo, Tab mobileTab, boolean isTabletSize) {
        NewMobileWebsiteFragment mobileWebsiteFragment = new NewMobileWebsiteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rid", rid);
        bundle.putParcelable("themeInfo", themeInfo);
        bundle.putParcelable("featureTab", mobileTab);
        bundle.putBoolean("isTabletSize", isTabletSize);
        mobileWebsiteFragment.setArguments(bundle);

        return mobileWebsiteFragment;
    }
    // Build network service via Retrofit
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mMobileService = new RetrofitMobileWebsiteService();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setWebView();
    }

    @Override
    public boolean isSetThemeBgColorToWebView() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    private void setWebView() {
        // Overview mode opens a page zoomed out, so a page wider than the screen fits its width.
        getWebView().getSettings().setLoadWithOverviewMode(true);
        getWebView().setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView wv, String url) {

                // True means the WebView does not load the URL itself; only the last branch defers
                // to WebViewClient's default decision.
                boolean isHandled = true;
                MCLog.d(LOGID, "URL: " + url);

                // Schemes such as tel: or mailto: are offered to the system as ACTION_VIEW. If no
                // app can open one, the link is logged and dropped, and the page stays where it
                // is.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        MCLog.d(LOGID, "No activity for URL: " + url);
                    }
                } else if (LaunchScreen.isLaunchScreenCanHandleLinks(url)) {
                    String decodedUrl = url;
                    try {
                        // Plus signs are turned into %2B first because URLDecoder would otherwise
                        // read them as spaces, so a+b becomes a%2Bb and decodes back to a+b. If
                        // decoding fails, the raw URL is used.
                        decodedUrl = URLDecoder.decode(decodedUrl.replace("+", "%2B"), "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // The listener lets NewLaunchScreen switch tabs, and it does nothing if no
                    // container fragment is found.
                    NewLaunchScreen launchScreen = new NewLaunchScreen(getActivity(), new NewLaunchScreen.LaunchScreenListener() {
                        @Override
                        public void goToTab(int index) {
                            ContainerFragment containerFragment = getContainerFragment();
                            if (containerFragment != null) {
                                containerFragment.goToTab(index);
                            }
                        }
                    });
                    launchScreen.processScannedResults(decodedUrl, getThemeInfo());
                } else {
                    isHandled = super.shouldOverrideUrlLoading(wv, url);
                }
                return isHandled;
            }

            @Override
            public void onPageStarted(WebView wv, String url, Bitmap favicon) {
                super.onPageStarted(wv, url, favicon);
                // Shown on every page start and hidden on finish or error, so link navigation
                // inside the site also shows the loading view.
                showLoadingView(true);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showLoadingView(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showLoadingView(false);
                UIUtils.showMessageToast(getActivity(), getString(R.string.page_load_error));
            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All components have been initialized, ready to apply configuration.
        setToolbarButtons();

        // The server request runs only on first creation, and a restore from saved state makes no
        // new request. The toolbar and theme are applied in both cases.
        if (savedInstanceState == null) {
            performMobileWebsiteRequest();
        }
        applyTheme(getThemeInfo());
    }

    /**
     * Sets up the toolbar: the navigation button toggles the navigation drawer and the
     * right buttons reload the page and navigate forward and back in the WebView.
     */
    private void setToolbarButtons() {
        getMainFragmentToolbar().showHeaderImageView(false);

        // One listener serves all three right buttons by switching on the item id. It returns true
        // for every id, including unknown ones.
        Toolbar.OnMenuItemClickListener menuClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case NewALCToolbar.RIGHT_BUTTON3: {
                        goBackWebView();
                        break;
                    }
                    case NewALCToolbar.RIGHT_BUTTON2: {
                        goForwardWebView();
                        break;
                    }
                    case NewALCToolbar.RIGHT_BUTTON1: {
                        reloadWebView();
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        };

        getMainFragmentToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNavigationDrawer();
            }
        });

        // Button 1 reloads, button 2 goes forward and button 3 goes back, matching the ids the
        // listener handles.
        getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh),
                menuClickListener);

        getMainFragmentToolbar().setToolbarRightButton2(R.drawable.ic_arrow_forward, getString(R.string.toolbar_btn_forward),
                menuClickListener);

        getMainFragmentToolbar().setToolbarRightButton3(R.drawable.ic_arrow_back, getString(R.string.toolbar_btn_back),
                menuClickListener);
    }

    public NewALCToolbar getMainFragmentToolbar() {
        return getToolbar();
    }

    private void performMobileWebsiteRequest() {
        String url;
        String mwNo = getMobileWebsiteNo();
        // The template passes through PuttiService.getCompleteURL and then its %s slots are
        // filled. With rid 42 and tab index 3 the query becomes ?rid=42&no=3, and with no number
        // only rid is sent.
        if (mwNo.length() > 0) {
            url = String.format(PuttiService.getCompleteURL("v2/mobile_website.php?rid=%s&no=%s"), mRID, mwNo);
        } else {
            url = String.format(PuttiService.getCompleteURL("v2/mobile_website.php?rid=%s"), mRID);
        }
        mMobileService.getMobileWebsiteRequest(url, new Callback<MobileWebsiteResponse>() {
            @Override
            public void onSuccess(MobileWebsiteResponse mobileWebsiteResponse) {
                // Both callbacks check isAdded because the response can arrive after the fragment
                // is detached, when getString would throw.
                if (isAdded()) {
                    String serverMWUrl = mobileWebsiteResponse.getUrl();
                    // An empty or null URL from the server counts as invalid, so the loading view
                    // is hidden and an alert is shown instead of a page.
                    if (!TextUtils.isEmpty(serverMWUrl)) {
                        loadMobileWebViewWithURL(serverMWUrl);
                    } else {
                        showLoadingView(false);
                        UIUtils.simpleMessageAlert(getActivity(), getString(R.string.invaild_web_url));
                    }
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded()) {
                    showLoadingView(false);
                    UIUtils.showMessageToast(getActivity(), getString(R.string.page_load_error));
                }
            }
        });
    }

    // Load Mobile Website URL into WebView
    private void loadMobileWebViewWithURL(String mwURL) {
        // The loading view is hidden here and shown again by onPageStarted once loading begins.
        // With no connection it stays hidden and an alert explains why.
        showLoadingView(false);

        if (ALCUtils.checkConnection(getActivity())) {
            try {
                getWebView().loadUrl(mwURL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else
            UIUtils.simpleMessageAlert(getActivity(), getString(R.string.no_network));
    }

    /**
     * If there is back history, only the current page is reloaded. Otherwise the site URL is
     * requested from the server again. The reload is tracked under the tab title in either case.
     */
    public void reloadWebView() {
        if (getWebView().canGoBack()) {
            getWebView().reload();
        } else {
            performMobileWebsiteRequest();
        }

        // Track reload event
        GAUtils.trackEvent(getTab().getTitle(), "Reload");
    }

    private void goForwardWebView() {
        // Does nothing without forward history. Otherwise it needs connectivity and shows a
        // no-network alert when offline, and goBackWebView does the same for back history.
        if (getWebView().canGoForward()) {
            if (ALCUtils.isNetworkConnectivityAvailabe(getActivity()))
                getWebView().goForward();
            else
                UIUtils.simpleMessageAlert(getActivity(),
                        getString(R.string.no_network));
        }
    }

    private void goBackWebView() {
        if (getWebView().canGoBack()) {
            if (ALCUtils.isNetworkConnectivityAvailabe(getActivity()))
                getWebView().goBack();
            else
                UIUtils.simpleMessageAlert(getActivity(),
                        getString(R.string.no_network));
        }
    }

    /**
     * Builds a per-tab file name from the json_mobile_webpage prefix and the tab index, so a
     * prefix mw and index 2 give mw2.json.
     */
    private String getCacheMWJSONFileName() {
        String fileName = getResources().getString(R.string.json_mobile_webpage);
        return String.format("%s%s.json", fileName, getMobileWebsiteNo());
    }

    private String getMobileWebsiteNo() {
        // The website number is the tab index as a string, so each tab requests its own site.
        return String.valueOf(getTab().getIndex());
    }
}
