/*
 * Hosts a themed WebView inside a swipe-to-refresh layout, under a toolbar that is optional.
 * onCreate reads the ThemeInfo from the fragment arguments. onCreateView then finds the views,
 * restores any saved WebView state and applies the theme colors, so later methods rely on
 * mThemeInfo and the view fields being set. Link clicks in the page are caught by
 * DetailWebViewClient and passed to LaunchScreen rather than loaded. Its page start and finish
 * callbacks switch the activity's loading view and set the isWebViewLoading flag that
 * changeDetailImage polls. Public hook methods return fixed values here and steer toolbar,
 * background and loading behavior.
 */
package com.belvinor.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import belrinix.utils.MCLog;

public class BaseWebViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String LOGID = BaseWebViewFragment.class.getSimpleName();
    /**
     * Wait before the first image-swap attempt in changeDetailImage, and between retries while a
     * page is still loading.
     */
    private static final long IMAGE_LOAD_DELAY = 200; //ms

    private ALCToolbar mToolbar;
    private LinearLayout mViewContainer;
    protected ThemeInfo mThemeInfo;
    public ImageView mFavoriteAnimationImage = null;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private WebView mWebView = null;
    private String mTemplate = null;
    /**
     * Set true in onPageStarted and false in onPageFinished; changeDetailImage keeps rescheduling
     * itself while it is true.
     */
    private boolean isWebViewLoading = false;
    /**
     * Makes onRefresh ignore further pulls until setSwipeToRefreshComplete clears it.
     */
    private boolean mIsRefreshInProgress = false;

    /**
     * True when the view was rebuilt from saved state; onPageStarted uses it to decide whether to
     * show the loading view.
     */
    private boolean mIsRestoring = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Arguments must be present and carry the theme, because initViews, initSwipeToRefresh and
        // link handling all dereference mThemeInfo.
        mThemeInfo = args.getParcelable("key_theme_info");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the WebView history into the bundle so initViews can hand it back to
        // restoreState.
        mWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_base_webview, container, false);
        // initViews must run first, because initSwipeToRefresh uses the mSwipeRefreshLayout it
        // assigns.
        initViews(v, savedInstanceState);
        initSwipeToRefresh();
        return v;
    }

    private void initViews(View view, Bundle inState) {
        mToolbar = (ALCToolbar) view.findViewById(R.id.toolbar_base);
        UIUtils.setVisible(mToolbar, hasToolbar());
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));

        mViewContainer = (LinearLayout) view.findViewById(R.id.view_container);
        mFavoriteAnimationImage = (ImageView) view.findViewById(R.id.favorite_animation_image);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mWebView = (WebView) view.findViewById(R.id.webview);
        // Runs after mToolbar is assigned, since it configures the toolbar through getToolbar().
        setupToolBarButtons();

        if (inState == null) {
            mIsRestoring = false;
        } else {
            mIsRestoring = true;
            // Restores the saved page history before the settings and clients below are applied.
            mWebView.restoreState(inState);
        }

        setupWebView(mWebView);
        int bgColor = ALCUtils.getColorInt(mThemeInfo.getBgColor());

        // Apply theme background color to root layout
        view.findViewById(R.id.root_layout).setBackgroundColor(bgColor);

        // Hook: returning false leaves the WebView's own background while the root layout still
        // takes the theme color.
        if (isSetThemeBgColorToWebView()) {
            // Apply theme background color to WebView
            mWebView.setBackgroundColor(bgColor);
        }
        // Clients are attached last, so the restore above happens before DetailWebViewClient is
        // set.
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
                    // The toolbar back arrow removes the top fragment through AppClient rather
                    // than going back in the WebView history.
                    AppClient.popTopFragment();
                }
            });

            // Apply theme background image to Toolbar
            getToolbar().showHeaderImage(mThemeInfo);
        }
    }

    /**
     * Views added before onCreateView has run are silently dropped, because the container is still
     * null.
     */
    public void addViewToViewContainer(View view) {
        if (mViewContainer != null)
            mViewContainer.addView(view);
    }

    /**
     * Hook read by onPageStarted: when true, the loading view also appears for pages loaded after
     * a state restore.
     */
    public boolean isShowLoadingOnRestoring() {
        return true;
    }

    public boolean hasToolbar() {
        return true;
    }

    public ALCToolbar getToolbar() {
        return mToolbar;
    }

    /**
     * JavaScript must stay enabled for changeDetailImage's javascript: call to work. Caching is
     * off, so each load fetches fresh content. On API 11 and later the view renders in a software
     * layer.
     */
    public static void setupWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    protected void initSwipeToRefresh() {
        mSwipeRefreshLayout.setColorSchemeColors(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled; setEnableSwipeToRefresh has to turn it on.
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
        if (!mIsRefreshInProgress) {
            if (ALCUtils.isNetworkAvailable(getActivity())) {
                beginRefreshRequest();
            } else {
                // With no network, the flag and spinner are reset before the alert, so a later
                // pull can try again.
                setSwipeToRefreshComplete();
                UIUtils.showNoNetworkAlert(getActivity());
            }
        }
    }

    /**
     * Only marks the refresh as started. Whoever finishes the work must call
     * setSwipeToRefreshComplete, or every later pull is ignored.
     */
    protected void beginRefreshRequest() {
        mIsRefreshInProgress = true;
    }

    public void setEnableSwipeToRefresh(boolean isEnabled) {
        mSwipeRefreshLayout.setEnabled(isEnabled);
    }

    public void setSwipeToRefreshComplete() {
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

    public void showLoadingView(boolean show) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null)
            activity.showLoadingView(show);
    }

    /**
     * Caches the first template loaded and returns it for every later call whatever the file name:
     * after getTemplate("a.html"), getTemplate("b.html") still returns a.html's contents.
     */
    public String getTemplate(String templateFileName) {
        if (mTemplate == null)
            mTemplate = ALCUtils.getTemplateFromResources(templateFileName);
        return mTemplate;
    }

    /**
     * Schedules the swap on the calling thread's looper after 200 ms. If a page is still loading,
     * the runnable reposts itself every 200 ms until onPageFinished clears the flag. It then calls
     * the page's changeImage function, so "/x/y.jpg" becomes javascript:changeImage('/x/y.jpg').
     */
    public void changeDetailImage(final String imagePath) {
        MCLog.d("", "changeDetailImage() " + imagePath);
        final Handler handler = new Handler();
        final Runnable updateImage = new Runnable() {
            @Override
            public void run() {
                if (isWebViewLoading) {
                    handler.postDelayed(this, IMAGE_LOAD_DELAY);
                } else {
                    try {
                        getWebView().loadUrl("javascript:changeImage('" + imagePath + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        handler.postDelayed(updateImage, IMAGE_LOAD_DELAY);
    }

    public String getCompletePath(String file) {
        return String.format("file://%s", file);
    }

    /**
     * [lifecycle] webview
     */
    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment's pause and resume to the WebView, guarded in case the view was
        // never created.
        if (mWebView != null)
            mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null)
            mWebView.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        final long delayInMs = ViewConfiguration.getZoomControlsTimeout();
        final WebView webView = getWebView();
        // Passing true also removes the cached files on disk, not only the in-memory cache.
        webView.clearCache(true);
        try {
            // Destroy the WebView only after the zoom controls timeout has passed
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();
                }
            }, delayInMs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MCLog.d(LOGID, "shouldOverrideUrlLoading()");
            MCLog.d(LOGID, "URL :" + url);

            if (url.startsWith("file:///android_res/raw/")) {
                url = url.substring("file:///android_res/raw/".length());
            }
            LaunchScreen launchScreen = new LaunchScreen(getActivity());
            launchScreen.processScannedResults(url, mThemeInfo);

            // Returning true stops the WebView from navigating itself; every link is handled by
            // LaunchScreen.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isWebViewLoading = true;

            // Equivalent to !mIsRestoring || isShowLoadingOnRestoring(). Fresh loads always show
            // the loading view, and restored loads show it only when the hook returns true.
            if (!mIsRestoring || (isShowLoadingOnRestoring() && mIsRestoring))
                showLoadingView(true);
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

            // On a load error the loading view is hidden and a toast reports the failure.
            showLoadingView(false);
            UIUtils.showMessageToast(getActivity(), getString(R.string.page_load_error));
        }
    }

}
