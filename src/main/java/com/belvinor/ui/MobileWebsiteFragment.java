package com.belvinor.ui;

import android.annotation.SuppressLint;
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
import com.belvinor.cache.FileLoader;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import belrinix.utils.MCLog;

/**
 * Responsible for support "Mobile Website" module in apps.
 * Specifically, load WebView using the client URL's.
 */
@SuppressLint("HandlerLeak")
public class MobileWebsiteFragment extends BaseWebViewFragment {
    // Log Identifier
    private final String LOGID = MobileWebsiteFragment.class.getSimpleName();
    /**
     * Created in onCreate and used for every server request, including reloads.
     */
    private MobileWebsiteService mMobileRequests;
    // Cache flag to check if file is available or not
    private boolean isCacheMWJsonFileExits = false;
    /**
     * Raw JSON read from the cache file, or null when there is no file. It is kept so onSuccess
     * can compare the cached URL with the URL from the server.
     */
    private String cacheResponse;

    /**
     * Requires "key_theme_info" in the arguments. mThemeInfo supplies the RID for the request and
     * is passed on to LaunchScreen for in-app links.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // begin webrequests
        mMobileRequests = new RetrofitMobileWebsiteService();
        // Theme info
        mThemeInfo = getArguments().getParcelable("key_theme_info");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set WebView
        setWebView();
    }

    @Override
    public boolean isSetThemeBgColorToWebView() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * Set WebView
     * {@link WebViewClient}
     */
    private void setWebView() {
        getWebView().getSettings().setLoadWithOverviewMode(true);
        // Links without an "http" prefix go to another app through ACTION_VIEW. http(s) links that
        // LaunchScreen accepts open inside the app. Any other link is left to the default
        // WebViewClient handling.
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself. Only the default
                // branch can return false.
                boolean stop = true;
                MCLog.d(LOGID, "URL: " + url);
                // A "https" URL also starts with "http", so this is a single prefix test. For
                // example, "mailto:..." or "tel:..." is sent to ACTION_VIEW.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        MCLog.d(LOGID, "No activity for URL: " + url);
                    }
                } else {
                    if (LaunchScreen.isLaunchScreenCanHandleLinks(url)) {
                        try {
                            // If decoding fails, url keeps its encoded form and is still passed to
                            // LaunchScreen.
                            url = URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
                        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        LaunchScreen launchScreen = new LaunchScreen(getActivity());
                        launchScreen.processScannedResults(url, mThemeInfo);
                    } else {
                        stop = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return stop;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading view is shown here and hidden in onPageFinished or onReceivedError,
                // so every page load shows it and clears it.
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
        };
        getWebView().setWebViewClient(client);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set toolbar buttons
        setToolbarButtons();
        // savedInstanceState is null only on first creation. After recreation neither the cache
        // nor the server is read again.
        if (savedInstanceState == null) {
            // 1. Look for Json cache
            initCacheInfoIfAny();
            // 2. Perform Mobile Website webrequest
            performMobileWebsiteRequest();
        }
    }

    private void setToolbarButtons() {
        // Hide Header ImageView
        getMainFragmentToolbar().showHeaderImageView(false);
        // Set toolbar buttons
        Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Item ids 1, 2 and 3 are the right toolbar buttons 1, 2 and 3
                switch (item.getItemId()) {
                    case 1:
                        reloadWebView();
                        break;
                    case 2:
                        goForwardWebView();
                        break;
                    case 3:
                        goBackWebView();
                        break;
                }
                // Every id is consumed, including ids other than 1 to 3.
                return true;
            }
        };
        getMainFragmentToolbar().setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), onMenuItemClickListener);
        getMainFragmentToolbar().setToolbarRightButton2(R.drawable.ic_arrow_forward, getString(R.string.toolbar_btn_forward), onMenuItemClickListener);
        getMainFragmentToolbar().setToolbarRightButton3(R.drawable.ic_arrow_back, getString(R.string.toolbar_btn_back), onMenuItemClickListener);

    }

    public ALCToolbar getMainFragmentToolbar() {
        // Assumes the parent fragment is a MainFragment; any other parent throws
        // ClassCastException.
        return ((MainFragment) getParentFragment()).getToolbar();
    }

    /**
     * Observe whether the Json cache is available.
     * if it is available,then read and parse it.
     * after that, load client URL wit JSON file.
     */
    private void initCacheInfoIfAny() {
        // When no cache exists the loading view stays visible until the server response arrives.
        showLoadingView(true);
        // Here, check if the JsonFile is available in the MobileWebsite Folder.
        cacheResponse = FileLoader.getCacheJSONResponseFileAsString(getCacheMWJSONFileName());
        isCacheMWJsonFileExits = (cacheResponse != null) ? true : false;
        if (isCacheMWJsonFileExits) {
            // If it is found get the Mobile website url from JsonFile and load with Client
            // MobileWebsite URL.
            String cacheMWUrl = JSONResponseParseHandler.parseMobileWebsiteResponse(cacheResponse);
            // A null response means the cache file is not rewritten with its own contents.
            loadWebViewWithURL(cacheMWUrl, null);
        }
    }

    /**
     * Retrieve Mobile Website URL from server.
     */
    private void performMobileWebsiteRequest() {
        // Generate Request URL using RID and mobile website number
        String URL;
        // An empty number leaves out the "no" parameter. For example, number "2" gives
        // "...rid=<RID>&no=2".
        String mwNo = getMobileWebsiteNo();
        if (mwNo.length() > 0)
            URL = String.format(PuttiService.getCompleteURL("v2/mobile_website.php?rid=%s&no=%s"), mThemeInfo.getRID(), mwNo);
        else
            URL = String.format(PuttiService.getCompleteURL("v2/mobile_website.php?rid=%s"), mThemeInfo.getRID());
        mMobileRequests.getMobileWebsiteRequest(URL, new Callback<MobileWebsiteResponse>() {
            @Override
            public void onSuccess(MobileWebsiteResponse mobileWebsiteResponse) {
                String serverMWUrl = mobileWebsiteResponse.getUrl();
                if (!TextUtils.isEmpty(serverMWUrl)) {
                    // If the cache has already loaded a page, the page is reloaded and recached
                    // only when the server URL differs, compared ignoring case. A matching URL
                    // changes nothing.
                    if (isCacheMWJsonFileExits) {
                        // If it is cache file, so parse it and get MobileWebsite Url
                        String cacheMWUrl = JSONResponseParseHandler.parseMobileWebsiteResponse(cacheResponse);
                        // If cache Url is not matching to Server Url, So load webview with Server url and alternatively serialize mobileWebsiteResponse to String
                        // as Json String.
                        if (!serverMWUrl.equalsIgnoreCase(cacheMWUrl)) {
                            loadWebViewWithURL(serverMWUrl, new Gson().toJson(mobileWebsiteResponse));
                        }
                    } else {
                        // If file is not available, then load webview with server url and cache the Json file and note that
                        // cache will replace the old one if any.
                        loadWebViewWithURL(serverMWUrl, new Gson().toJson(mobileWebsiteResponse));
                    }
                } else {
                    // An empty server URL hides the loading view that initCacheInfoIfAny showed,
                    // then reports the URL as invalid.
                    showLoadingView(false);
                    UIUtils.simpleMessageAlert(getActivity(), getString(R.string.invaild_web_url));
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded() && !isCacheMWJsonFileExits) {
                    showLoadingView(false);
                    UIUtils.showMessageToast(getActivity(), getString(R.string.page_load_error));
                }
            }
        });
    }

    private void loadWebViewWithURL(String URL, String serverResponse) {
        // A non-null response overwrites the cache file for this mobile website number.
        if (serverResponse != null) {
            // Cache JSON as text file
            FileLoader.cacheJSONResponseAsFile(serverResponse, getCacheMWJSONFileName());
        }
        // Hidden before loading; onPageStarted shows it again once the WebView begins the load.
        showLoadingView(false);
        // Load webView with client URL If network is available.
        if (ALCUtils.checkConnection(getActivity()))
            try {
                getWebView().loadUrl(URL);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        else
            UIUtils.simpleMessageAlert(getActivity(), getString(R.string.no_network));
    }

    /**
     * Reload Webview with loaded URL
     */
    public void reloadWebView() {
        // Back history means the user has navigated inside the site, so the current page is
        // reloaded. On the first page the URL is requested from the server again.
        if (getWebView().canGoBack())
            getWebView().reload();
        else {
            // Request the Mobile Website URL from server again.
            isCacheMWJsonFileExits = false;
            // With the flag cleared, onSuccess loads and recaches the server URL even when it
            // matches the cache.
            performMobileWebsiteRequest();
        }
        //Track the event with GA
        GAUtils.trackEvent(((Tab) getArguments().getParcelable("key_tab")).getTitle(), "Reload");
    }

    /**
     * Go Forward Webview with loaded URL
     */
    private void goForwardWebView() {
        // Does nothing when there is no forward history.
        if (getWebView().canGoForward()) {
            // Load webView with client URL If network is available.
            if (ALCUtils.isNetworkConnectivityAvailabe(getActivity())) {
                getWebView().goForward();
            } else {
                UIUtils.simpleMessageAlert(getActivity(), getString(R.string.no_network));
            }
        }

    }

    /**
     * Go Back Webview with loaded URL
     */
    private void goBackWebView() {

        if (getWebView().canGoBack()) {
            // Load webView with client URL If network is available.
            if (ALCUtils.isNetworkConnectivityAvailabe(getActivity())) {
                getWebView().goBack();
            } else {
                UIUtils.simpleMessageAlert(getActivity(), getString(R.string.no_network));
            }
        }
    }

    private String getCacheMWJSONFileName() {
        String fileName = getResources().getString(R.string.json_mobile_webpage);
        // For number "3" the name is the resource string followed by "3.json". With no number it
        // is the resource string followed by ".json".
        return String.format("%s%s.json", fileName, getMobileWebsiteNo());
    }

    private String getMobileWebsiteNo() {
        String mwNo = "";
        String tabType = ((Tab) getArguments().getParcelable("key_tab")).getType();
        // Splits on single spaces; only exactly three parts yield a number. For example, "a b 4"
        // gives "4", while two or four parts give "".
        String[] arrSplit = tabType.split(" ");
        if(arrSplit.length == 3){
            mwNo = arrSplit[2];
        }
        return mwNo;
    }
}
