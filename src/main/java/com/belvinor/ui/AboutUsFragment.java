/*
 * Shows an About Us page in a web view, serving cached files first and then checking the server
 * for newer content. On first creation the cached JSON and HTML are read: the HTML file is loaded
 * directly, or, if only the JSON exists, its about URL is fetched again. A request for the About
 * Us JSON then runs, and its result is cached and its HTML fetched only when no cached JSON was
 * found or the server's version differs. Fetched HTML gets theme colours and font put into
 * placeholders, is written to the HTML cache file and loaded from that file. Swipe-to-refresh
 * clears the cache flag so the next response is always applied.
 */
package com.belvinor.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.http.HttpConnection;
import com.belvinor.model.AboutUs;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.service.PuttiService;
import com.belvinor.util.ALCUtils;

import belrinix.utils.MCLog;

@SuppressLint({"HandlerLeak", "NewApi", "SetJavaScriptEnabled"})
public class AboutUsFragment extends BaseWebViewFragment {

    private static final String LOGID = AboutUsFragment.class.getSimpleName();
    private String cacheResponse;
    // True while a cached JSON response is held; while it is true, a server response whose version
    // matches the cache is dropped without updating anything.
    private boolean isCacheAboutUsJsonFileExits = false;
    private boolean isCacheAboutUsHTMLFileExits = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThemeInfo = (ThemeInfo) getArguments().getParcelable("key_theme_info");
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppClient.setRecreatedActivity(getActivity());
        setEnableSwipeToRefresh(true);
        // Only a fresh creation reads the cache and starts the request; a restored fragment skips
        // both.
        if (savedInstanceState == null) {
            initCacheInfoIfAny();
            requestToGetAboutUsForRestaurantID();
        }
    }

    /*
     * Initialize About Us info if any cache info exists
     */
    private void initCacheInfoIfAny() {
        showLoadingView(true);
        cacheResponse = FileLoader.getCacheJSONResponseFileAsString(FileCache.ABOUTUS_JSON(0));
        isCacheAboutUsJsonFileExits = cacheResponse != null;
        isCacheAboutUsHTMLFileExits = FileLoader.isFileAvailable(FileCache.ABOUTUS_HTML(0));
        // The HTML file wins over the JSON one, which is only used to refetch the HTML when the
        // HTML file is missing. If neither exists, the loading view stays up until the JSON
        // request's handler acts.
        if (isCacheAboutUsHTMLFileExits) {
            loadWebViewWithURL(FileLoader.getFilePath(FileCache.ABOUTUS_HTML(0)));
        } else if (isCacheAboutUsJsonFileExits) {
            AboutUs aboutUs = JSONResponseParseHandler.parseAboutResponse(cacheResponse);
            requestToGetAboutUsHtml(aboutUs.getAboutURL());
        }
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();
        // Clearing the flag stops the response handler from dropping an unchanged response, so a
        // manual refresh always re-caches the JSON and reloads the page.
        isCacheAboutUsJsonFileExits = false;
        requestToGetAboutUsForRestaurantID();
        GAUtils.trackEvent(((Tab) getArguments().getParcelable("key_tab")).getTitle(), "Reload");
    }

    /*
     * Request to get About Us json information for Restaurant ID
     */
    private void requestToGetAboutUsForRestaurantID() {
        MCLog.d(LOGID, "requestToGetAboutUsForRestaurantID()");
        HttpConnection httpConnection = new HttpConnection(getActivity());
        httpConnection.setHandler(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_SUCCEED:
                        String serverResponse = (String) msg.obj;
                        AboutUs aboutUs = JSONResponseParseHandler.parseAboutResponse(serverResponse);
                        // On a parse failure the spinner and refresh indicator are stopped and
                        // whatever page is shown stays.
                        if (aboutUs == null) {
                            MCLog.e(getString(R.string.response_error));
                            showLoadingView(false);
                            setSwipeToRefreshComplete();
                            break;
                        }
                        boolean isModify = false;
                        // Example: cached JSON exists and the versions match, so isModify stays
                        // false and the handler returns before writing or updating anything. With
                        // no cached JSON the response is always cached and applied.
                        if (isCacheAboutUsJsonFileExits && !JSONResponseParseHandler.isServerAndCacheVersionSame(serverResponse, cacheResponse)) {
                            isModify = true;
                        }
                        if (isModify == false && isCacheAboutUsJsonFileExits) return;
                        FileLoader.cacheJSONResponseAsFile(serverResponse,
                                FileCache.ABOUTUS_JSON(0));
                        updateAboutUsInfo(aboutUs);
                        break;
                    case HttpConnection.DID_ERROR:
                    case HttpConnection.NO_NETWORK_CONNECTIVITY:
                        showLoadingView(false);
                        setSwipeToRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        });

        // The query takes the restaurant ID from the theme info and the tab index from the
        // fragment arguments.
        httpConnection.get(String.format(PuttiService.getCompleteURL("v2/aboutus.php?rid=%s&no=%s"),
                mThemeInfo.getRID(), ((Tab) getArguments().getParcelable("key_tab")).getIndex()));
    }

    /*
     * Request to get About Us html content from the given URL
     */
    private void requestToGetAboutUsHtml(String aboutUsUrl) {
        HttpConnection httpConnection = new HttpConnection(getActivity());
        httpConnection.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_SUCCEED:
                        String serverResponse = (String) msg.obj;
                        updateHtmlFontColorAndLoadIntoWebView(serverResponse);
                        break;
                    case HttpConnection.DID_ERROR:
                    case HttpConnection.NO_NETWORK_CONNECTIVITY:
                        showLoadingView(false);
                        setSwipeToRefreshComplete();
                        break;
                    default:
                        break;
                }
            }
        });
        httpConnection.get(aboutUsUrl);
    }


    private void updateAboutUsInfo(AboutUs aboutUs) {
        String aboutUsURL = aboutUs.getAboutURL();
        // With no about URL, a blank page in the theme background colour is written as the HTML
        // cache so both this load and later cache starts show it.
        if (TextUtils.isEmpty(aboutUsURL)) {
            FileLoader.cacheJSONResponseAsFile(String.format("<html><body bgcolor=\"%s\"></body></html>",
                    ALCUtils.getColorString(mThemeInfo.getBgColor())), FileCache.ABOUTUS_HTML(0));
            loadWebViewWithURL(FileLoader.getFilePath(FileCache.ABOUTUS_HTML(0)));
        } else {
            showLoadingView(true);
            requestToGetAboutUsHtml(aboutUs.getAboutURL());
        }
    }

    private void updateHtmlFontColorAndLoadIntoWebView(String htmlContent) {
        // The placeholders are replaced with theme colour strings and a URL to the body font file
        // under the app's raw resources, which the page can then load.
        FileLoader.cacheJSONResponseAsFile(htmlContent
                .replace("%BodyBGColor%", ALCUtils.getColorString(mThemeInfo.getBgColor()))
                .replace("%BodyFontColor%", ALCUtils.getColorString((mThemeInfo.getBodyFontColor())))
                .replace("%BodyFont%", String.format("file:///android_res/raw/%s", mThemeInfo.getBodyFontFileName())),
                FileCache.ABOUTUS_HTML(0));
        // Marks the JSON as cached so later responses take the version-compare path against the
        // earlier cached response.
        isCacheAboutUsJsonFileExits = true;
        showLoadingView(false);
        setSwipeToRefreshComplete();
        loadWebViewWithURL(FileLoader.getFilePath(FileCache.ABOUTUS_HTML(0)));
    }
}
