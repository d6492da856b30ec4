/*
 * Shows a web page in a WebView with a themed toolbar and sends media links out to an external
 * player. onCreate reads the view type and launch URL from the arguments before onCreateView,
 * because setupView and setupToolbar depend on them. Links ending in .mp3, .mp4 or .3gp are passed
 * to another app through ACTION_VIEW. Other links load in place, while the loading indicator
 * follows the page start, finish, error and progress events. The toolbar shows a cart button for
 * EBAY_EXTERNAL and reload, forward and back buttons for every other type. The fragment lifecycle
 * also pauses, resumes and finally destroys the WebView.
 */
package com.belvinor.improved.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ShoppingCart;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import belrinix.utils.MCLog;

/**
 * Fragment for viewing a web page or a html string
 */
public class NewWebViewFragment extends FeatureFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARGUMENT_WEB_VIEW_TYPE = "viewType";
    private static final String ARGUMENT_URL = "url";

    /**
     * Suffixes compared with endsWith in shouldOverrideUrlLoading; the check is case-sensitive, so
     * "song.MP3" or "song.mp3?x=1" does not match and loads in the WebView.
     */
    public static final String LINK_FILE_TYPE_3GP = ".3gp";
    public static final String LINK_FILE_TYPE_MP3 = ".mp3";
    public static final String LINK_FILE_TYPE_MP4 = ".mp4";

    private static final String TAG = NewWebViewFragment.class.getSimpleName();

    // UI
    private NewALCToolbar mToolbar;
    private WebView mWebView;
    private View mLoadingIndicator;

    // Data
    private WebViewType mWebViewType;
    /**
     * Set from the "url" argument in onCreate; when that argument is absent it becomes an empty
     * string rather than null.
     */
    private String mLaunchUrl;
    private String mHtmlData;
    private ShoppingCart mShoppingCartInfo;

    /**
     * The view type passed here decides the toolbar layout built in setupToolbar.
     */
    public static NewWebViewFragment newInstance(String rid, ThemeInfo themeInfo, WebViewType webViewType, String url) {
        NewWebViewFragment webViewFragment = new NewWebViewFragment();
        Bundle args = new Bundle();

        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putSerializable(ARGUMENT_WEB_VIEW_TYPE, webViewType);
        args.putString(ARGUMENT_URL, url);

        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before onCreateView, because setupToolbar branches on mWebViewType while the
        // view is being built.
        mWebViewType = (WebViewType) getArguments().getSerializable(ARGUMENT_WEB_VIEW_TYPE);
        mLaunchUrl = getArguments().getString(ARGUMENT_URL, "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the fragment_new_web_payment layout, so toolbar_base, loading_indicator and
        // payment_webview are the ids looked up in setupView.
        View v = inflater.inflate(R.layout.fragment_new_web_payment, container, false);
        setupView(v, savedInstanceState);
        return v;
    }

    private void setupView(View v, Bundle savedInstanceState) {
        mToolbar = (NewALCToolbar)v.findViewById(R.id.toolbar_base);
        setupToolbar();

        mLoadingIndicator = v.findViewById(R.id.loading_indicator);
        mWebView = (WebView)v.findViewById(R.id.payment_webview);

        // On API 11 and above the WebView is drawn with a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);  // enable javascript
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and above, pages loaded from file URLs may not read other files or content
            // from any origin.
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        // No cache mode plus the disabled app cache means every load is fetched from the network
        // rather than a stored copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");

        // Consuming long presses and marking the view not long-clickable keeps the WebView's own
        // long-press handling, such as text selection, from starting.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setLongClickable(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean override = true;
                MCLog.d(TAG, "URL : " + url);

                if (url.endsWith(LINK_FILE_TYPE_MP3)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "audio/*");
                    // The global flag is set to false before launching, so it is already cleared
                    // even when no player exists and the ActivityNotFoundException is only logged.
                    GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        MCLog.d(TAG, "No activity for: " + url);
                    }
                } else if (url.endsWith(LINK_FILE_TYPE_MP4) || url.endsWith(LINK_FILE_TYPE_3GP)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        MCLog.d(TAG, "No activity for: " + url);
                    }
                } else {
                    override = super.shouldOverrideUrlLoading(view, url);
                }

                return override;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MCLog.d(TAG, "onPageStarted: " + url);
                showLoadingView(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MCLog.d(TAG, "onPageFinished: " + url);
                showLoadingView(false);
            }

            // A failed load hides the indicator and shows a toast instead of leaving the spinner
            // running.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                MCLog.d(TAG, "onReceivedError: " + failingUrl + "\n" + description + "\n" + errorCode);
                showLoadingView(false);
                UIUtils.showMessageToast(getActivity(), "Unable to load web page");
            }
        });

        // Progress below 100 keeps the indicator visible, so 40 shows it and 100 hides it; this
        // runs alongside the page start and finish callbacks.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                showLoadingView(progress < 100);
            }
        });

        // A saved state restores the history without any network check. Otherwise nothing loads
        // without a connection, only a toast appears. With a connection, a non-null mHtmlData is
        // loaded as UTF-8 HTML with no base URL, and if it is null the launch URL is loaded.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else if (ALCUtils.checkConnection(getActivity())){
            if (mHtmlData != null) {
                mWebView.loadDataWithBaseURL(null, mHtmlData, "text/html", "UTF-8", null);
            } else {
                MCLog.d(TAG, "URL : " + mLaunchUrl);
                mWebView.loadUrl(mLaunchUrl);
            }
        } else {
            UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
        }
    }

    private void setupToolbar() {
        mToolbar.setNavigationIcon(R.drawable.ic_done_new);
        Drawable navigationIcon = mToolbar.getNavigationIcon();
        if (navigationIcon != null) {
            mToolbar.setNavigationIcon(navigationIcon);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no navigation listener is attached, tapping the icon does nothing.
                if (mFragmentNavigationListener != null) {
                    mFragmentNavigationListener.removeFragmentFromTop(NewWebViewFragment.this);
                }
            }
        });

        // The cart button appears only when cart info is present and its type is not "none",
        // compared case-insensitively. A tap opens a page only for type "web" with a non-empty
        // URL; any other tap is consumed with no action.
        if (mWebViewType == WebViewType.EBAY_EXTERNAL) {
            // only for ebay external, we support shopping cart button
            // and the shopping cart button can only link to external url
            if (mShoppingCartInfo != null && !mShoppingCartInfo.getType().equalsIgnoreCase("none")) {
                mToolbar.showCartButton(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (mShoppingCartInfo.getType().equalsIgnoreCase("web") &&
                                !TextUtils.isEmpty(mShoppingCartInfo.getUrl())) {
                            // The cart page opens as EXTERNAL, so its own toolbar gets reload,
                            // forward and back buttons rather than another cart button.
                            NewWebViewFragment webViewFragment = NewWebViewFragment.newInstance(mRID, getThemeInfo(),
                                    WebViewType.EXTERNAL, mShoppingCartInfo.getUrl());
                            if (mFragmentNavigationListener != null) {
                                mFragmentNavigationListener.addFragmentOnTop(webViewFragment);
                            }
                        }
                        return true;
                    }
                }, 0);
            }
        } else {
            // Button 1 reloads, button 2 goes forward and button 3 goes back; the payment fragment
            // uses button 2 for back instead.
            Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case NewALCToolbar.RIGHT_BUTTON1:
                            reload();
                            break;
                        case NewALCToolbar.RIGHT_BUTTON2:
                            onForwardClick();
                            break;
                        case NewALCToolbar.RIGHT_BUTTON3:
                            onBackClick();
                            break;
                    }
                    return true;
                }
            };
            mToolbar.setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh), menuListener);
            mToolbar.setToolbarRightButton2(R.drawable.ic_arrow_forward, getString(R.string.toolbar_btn_forward), menuListener);
            mToolbar.setToolbarRightButton3(R.drawable.ic_arrow_back, getString(R.string.toolbar_btn_back), menuListener);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so getView() inside applyTheme is already
        // non-null.
        applyTheme(getThemeInfo());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MCLog.d(TAG, "onSaveInstanceState()");
        if (mWebView != null) {
            mWebView.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        // Uses the theme passed in: the header color for the toolbar and the background color for
        // root_layout.
        mToolbar.setThemeInfo(themeInfo);
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(themeInfo.getHeaderBGColor()));
        getView().findViewById(R.id.root_layout).setBackgroundColor(
                ALCUtils.getColorInt(themeInfo.getBgColor()));
    }

    private void showLoadingView(boolean show) {
        UIUtils.setVisible(mLoadingIndicator, show);
    }

    /**
     * Does nothing without forward history; with history but no network it shows a toast instead.
     */
    private void onForwardClick() {
        if (mWebView.canGoForward()) {
            if (ALCUtils.isNetworkConnectivityAvailabe(getActivity())) {
                mWebView.goForward();
            } else {
                UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
            }
        }
    }

    /**
     * Same guards as onForwardClick, applied to the back history.
     */
    private void onBackClick() {
        if (mWebView.canGoBack()) {
            if (ALCUtils.isNetworkConnectivityAvailabe(getActivity())) {
                mWebView.goBack();
            } else {
                UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
            }
        }
    }

    /**
     * Unlike forward and back, reload needs no history, only a network connection.
     */
    private void reload() {
        if (ALCUtils.isNetworkConnectivityAvailabe(getActivity())) {
            mWebView.reload();
        } else {
            UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mWebView != null) {
            // Forwards the fragment's pause and resume to the WebView, so its extra processing
            // stops while the fragment is not in the foreground.
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        MCLog.d(TAG, "onDestroy()");
        if(mWebView != null) {
            // The WebView is taken out of its parent, blanked and stopped before destroy(); once
            // destroyed it must not be used again.
            ViewGroup parentLayout = (ViewGroup) mWebView.getParent();
            if (parentLayout != null)
                parentLayout.removeView(mWebView);

            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Enum to indicate the types of Web views supported by this app.
     */
    public enum WebViewType {
        /**
         * Only EBAY_EXTERNAL changes behaviour in this class; RSS and EXTERNAL both get the
         * reload, forward and back toolbar.
         */
        RSS,
        EXTERNAL,
        EBAY_EXTERNAL
    }
}
