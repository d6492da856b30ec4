/*
 * Hosts a JavaScript-enabled WebView under a themed toolbar, with an optional pull-to-refresh
 * wrapper and a loading indicator. The view setup restores any saved WebView state, applies the
 * settings and installs a client that tracks page loading. That client hides or shows the
 * indicator and routes every link the page tries to open into the app instead of the WebView.
 * Subclasses tune behavior through the boolean hook methods and load content by URL or by raw
 * HTML. The refresh flag is set in beginRefreshRequest and cleared in setSwipeToRefreshComplete,
 * so subclasses must end each refresh through that method.
 */
package com.belvinor.improved.ui.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.improved.util.NewLaunchScreen;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import belrinix.utils.MCLog;

import java.nio.charset.Charset;

public class NewBaseWebViewFragment extends FeatureFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = NewBaseWebViewFragment.class.getSimpleName();

    public ImageView mFavoriteAnimationImage = null;
    private LinearLayout mViewContainer;
    private NewALCToolbar mToolbar;

    protected WebView mWebView = null;

    private String mTemplate = null;

    /**
     * True between onPageStarted and onPageFinished; changeDetailImage polls it so its script
     * never runs against a half-loaded page.
     */
    private boolean isWebViewLoading = false;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean mIsRefreshInProgress = false;
    /**
     * Set from whether a saved state bundle was passed in, and later used to decide whether
     * restoring a page shows the loading indicator.
     */
    private boolean mIsRestoring = false;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The WebView's history is written into the fragment's own bundle and read back by
        // restoreState in initViews when the view is rebuilt.
        mWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_base_webview, container, false);
        initViews(view, savedInstanceState);
        initSwipeToRefresh();
        return view;
    }

    private View mLoadingIndicator;

    private void initViews(View v, Bundle inState) {
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, hasToolbar());
        mViewContainer = (LinearLayout) v.findViewById(R.id.view_container);
        mFavoriteAnimationImage = (ImageView) v.findViewById(R.id.favorite_animation_image);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);

        // A retained fragment instance can rebuild its view, so any WebView left from the earlier
        // view is destroyed before the field is pointed at the new one.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = (WebView) v.findViewById(R.id.webview);
        // Only looked up when still null, so a subclass that called setLoadingIndicator beforehand
        // keeps its own indicator; either way it starts hidden.
        if (mLoadingIndicator == null) {
            mLoadingIndicator = v.findViewById(R.id.loading_indicator);
        }
        mLoadingIndicator.setVisibility(View.GONE);

        // Setup Toolbar
        setupToolBarButtons();

        if (inState == null) {
            mIsRestoring = false;
        } else {
            mIsRestoring = true;
            // State is restored before settings and clients are installed, so the restored page's
            // load events reach the DetailWebViewClient set just below.
            mWebView.restoreState(inState);
        }

        // Setup WebView
        setupWebView();

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new DetailWebViewClient());
    }

    public boolean isSetThemeBgColorToWebView() {
        return true;
    }

    private void setupToolBarButtons() {
        if (hasToolbar()) {
            getToolbar().setNavigationIcon(R.drawable.ic_arrow_back);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFragmentNavigationListener != null) {
                        mFragmentNavigationListener.removeFragmentFromTop(NewBaseWebViewFragment.this);
                    }
                }
            });
        }
    }

    public void addViewToViewContainer(View v) {
        if (mViewContainer != null) {
            mViewContainer.addView(v);
        }
    }

    public boolean isShowLoadingOnRestoring() {
        return true;
    }

    public boolean hasToolbar() {
        return true;
    }

    public NewALCToolbar getToolbar() {
        return mToolbar;
    }

    public void setLoadingIndicator(
            View loadingIndicator) {
        this.mLoadingIndicator = loadingIndicator;
    }

    /**
     * JavaScript is on because changeDetailImage calls page scripts; with no-cache mode and app
     * cache off, each load is fetched fresh rather than served from stored copies.
     */
    public void setupWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(shouldUseWideViewPort());
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(false);

        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Software layering is applied only from API 11, where setLayerType first exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    protected boolean shouldUseWideViewPort() {
        return true;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // Uses getView() without a null check, so this must only run after onCreateView has
        // returned a view.
        mToolbar.setThemeInfo(getThemeInfo());
        int bgColor = ALCUtils.getColorInt(themeInfo.getBgColor());
        getView().findViewById(R.id.root_layout).setBackgroundColor(bgColor);

        if (isSetThemeBgColorToWebView()) {
            mWebView.setBackgroundColor(bgColor);
        }
        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
    }

    protected void initSwipeToRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled; a subclass turns it on with
        // setEnableSwipeToRefresh(true).
        mSwipeRefreshLayout.setEnabled(false);
    }

    public void showRefreshLoadingView() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public boolean isFromSwipeToRefresh() {
        return mIsRefreshInProgress;
    }

    @Override
    public void onRefresh() {
        // A second pull while a refresh is running is ignored; with no network the spinner is
        // stopped at once and an alert is shown instead.
        if (!mIsRefreshInProgress) {
            if (ALCUtils.isNetworkAvailable(getActivity())) {
                beginRefreshRequest();
            } else {
                setSwipeToRefreshComplete();
                UIUtils.showNoNetworkAlert(getActivity());
            }
        }
    }

    protected void beginRefreshRequest() {
        mIsRefreshInProgress = true;
    }

    public void setEnableSwipeToRefresh(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void setSwipeToRefreshComplete() {
        // Clearing the flag here is what lets the next pull start a new refresh in onRefresh.
        mIsRefreshInProgress = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void clearWebView() {
        getWebView().loadUrl("about:blank");
    }

    public WebView getWebView() {
        return mWebView;
    }

    protected void loadWebViewWithURL(String url) {
        try {
            if (mWebView != null) {
                mWebView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadWebViewWithData(String htmlCode) {
        if (mWebView != null) {
            // Sending the HTML as base64 keeps characters such as '#' or '%' in the markup from
            // being read as URL syntax by loadData; the text is encoded as UTF-8 bytes first.
            String encoded = Base64.encodeToString(htmlCode.getBytes(Charset.forName("UTF-8")), Base64.NO_PADDING);
            mWebView.loadData(encoded, "text/html; charset=utf-8", "base64");
        }
    }

    public void showLoadingView(boolean isShow) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public String getTemplate(String filename) {
        // The first template read is cached and returned on every later call, whatever filename
        // those calls pass.
        if (mTemplate == null) {
            mTemplate = ALCUtils.getTemplateFromResources(filename);
        }
        return mTemplate;
    }

    private static final long IMAGE_LOAD_DELAY = 200;

    // Retries until the page has finished loading, then swaps the image via JavaScript
    public void changeDetailImage(final String path) {
        MCLog.d("", "changeDetailImage() " + path);
        final Handler handler = new Handler();
        final Runnable updateImage = new Runnable() {
            public void run() {
                if (isWebViewLoading) {
                    handler.postDelayed(this, IMAGE_LOAD_DELAY);
                } else {
                    try {
                        // Backslashes are doubled before quotes are escaped so the added
                        // backslashes are not escaped again, e.g. a'b becomes a\'b inside the
                        // single-quoted script argument; a null path is concatenated as the text
                        // null.
                        String safePath = path == null ? null : path.replace("\\", "\\\\").replace("'", "\\'");
                        getWebView().loadUrl("javascript:changeImage('" + safePath + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        };
        handler.postDelayed(updateImage, IMAGE_LOAD_DELAY);
    }

    public String getCompletePath(String path) {
        return String.format("file://%s", path);
    }

    public class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MCLog.d(TAG, "shouldOverrideUrlLoading()");
            MCLog.d(TAG, "URL :" + url);

            final String rawPrefix = "file:///android_res/raw/";

            if (url.startsWith(rawPrefix)) {
                url = url.substring(rawPrefix.length());
            }

            ContainerFragment fragment = getContainerFragment();
            if (fragment != null) {
                fragment.processLink(url);
            } else {
                // With no container fragment, the link goes to NewLaunchScreen, whose goToTab
                // callback looks the container up again when it fires.
                NewLaunchScreen ls = new NewLaunchScreen(getActivity(), new NewLaunchScreen.LaunchScreenListener() {
                    @Override
                    public void goToTab(int index) {
                        ContainerFragment fragment = getContainerFragment();
                        if (fragment != null) {
                            fragment.goToTab(index);
                        }
                    }
                });
                ls.processScannedResults(url, getThemeInfo());
            }
            // Returning true means the WebView itself never navigates to any clicked link.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isWebViewLoading = true;
            // Reduces to: show it unless restoring and isShowLoadingOnRestoring() returns false,
            // e.g. a subclass returning false keeps a restored page's load silent.
            if (!mIsRestoring || (isShowLoadingOnRestoring() && mIsRestoring)) {
                showLoadingView(true);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            isWebViewLoading = false;
            showLoadingView(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showLoadingView(false);
            UIUtils.showMessageToast(getActivity(), getString(R.string.page_load_error));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppClient.setRecreatedActivity(getActivity());
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destruction is postponed by the zoom-controls timeout so it happens after any zoom
        // controls shown on the WebView could have hidden.
        long time = ViewConfiguration.getZoomControlsTimeout();
        getWebView().clearCache(true);
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWebView().destroy();
                }
            }, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
