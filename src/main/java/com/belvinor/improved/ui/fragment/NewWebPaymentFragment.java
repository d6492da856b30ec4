/*
 * Runs a payment page inside a WebView and reports the result to the rest of the app through local
 * broadcasts. newInstance stores the redirect, success and failed URLs in the arguments, and
 * setupView either loads the redirect URL or restores earlier page state. The WebViewClient checks
 * every navigation. A URL containing the success URL broadcasts a "result" of RESULT_OK. One
 * containing the failed URL broadcasts RESULT_CANCELED with an error text. Both cases then remove
 * the fragment, and any other URL is loaded in place. mOrderSuccess is shared between that client
 * and onBackPressed, so the back-press cancel broadcast goes out only while no success URL has
 * been seen.
 */
package com.belvinor.improved.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import belrinix.utils.MCLog;

public class NewWebPaymentFragment extends FeatureFragment {
    /**
     * Serves as the log tag and as the prefix of the argument keys below, so a key reads like
     * "NewWebPaymentFragmentARGUMENT_REDIRECT_URL".
     */
    private static final String LOGID = NewWebPaymentFragment.class.getSimpleName();
    /**
     * Extra key under which the transaction id cut from a success URL is broadcast, for PayPal
     * ticket orders only.
     */
    public static final String KEY_TRANSACTION_ID = "transaction_id";

    private static final String ARGUMENT_REDIRECT_URL = LOGID + "ARGUMENT_REDIRECT_URL";
    private static final String ARGUMENT_SUCCESS_URL = LOGID + "ARGUMENT_SUCCESS_URL";
    private static final String ARGUMENT_FAILED_URL = LOGID + "ARGUMENT_FAILED_URL";
    private static final String ARGUMENT_PAYPAL_TICKET = LOGID + "ARGUMENT_PAYPAL_TICKET";

    /**
     * Values of the "result" extra in every broadcast this fragment sends; the failed-URL path and
     * onBackPressed both send RESULT_CANCELED.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCELED = -9000;

    private NewALCToolbar mToolbar;
    private WebView mWebView;
    private View mLoadingView;

    /**
     * Filled in onPause and used by setupView when the view is rebuilt without a saved instance
     * state, instead of loading the redirect URL again.
     */
    private Bundle mWebViewBundle = null;
    /**
     * Set to true only when a success URL is intercepted and never set back, so a later back press
     * sends no cancel broadcast.
     */
    private boolean mOrderSuccess = false;

    /**
     * The URL and ticket-flag arguments are read again by setupView and by the WebViewClient on
     * each intercepted navigation; isPaypalTicketing picks the broadcast action and whether a
     * transaction id is extracted.
     */
    public static NewWebPaymentFragment newInstance(String rid, ThemeInfo themeInfo, Tab featureTab,
                                                    boolean isTablet, String redirectUrl,
                                                    String successUrl, String failedUrl, boolean isPaypalTicketing) {
        NewWebPaymentFragment webPayFragment = new NewWebPaymentFragment();
        Bundle args = new Bundle();

        args.putString("rid", rid);
        args.putParcelable("themeInfo", themeInfo);
        args.putParcelable("featureTab", featureTab);
        args.putBoolean("isTabletSize", isTablet);
        args.putString(ARGUMENT_REDIRECT_URL, redirectUrl);
        args.putString(ARGUMENT_SUCCESS_URL, successUrl);
        args.putString(ARGUMENT_FAILED_URL, failedUrl);
        args.putBoolean(ARGUMENT_PAYPAL_TICKET, isPaypalTicketing);

        webPayFragment.setArguments(args);
        return webPayFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so mToolbar and mLoadingView are already set when the theme is
        // applied and the indicator is shown.
        super.onActivityCreated(savedInstanceState);
        applyTheme(getThemeInfo());
        showLoadingView(true);
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(getThemeInfo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_web_payment, container, false);
        setupView(v, savedInstanceState);
        return v;
    }

    /**
     * Finds the views, configures the WebView and its client, then chooses the first page: saved
     * instance state first, then mWebViewBundle from onPause, otherwise the redirect URL from the
     * arguments.
     */
    private void setupView(View v, Bundle savedInstanceState) {
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
        setupToolbar();

        mLoadingView = v.findViewById(R.id.loading_indicator);
        mWebView = (WebView) v.findViewById(R.id.payment_webview);

        // The WebView background takes the theme's background color, so the area behind the page
        // matches the theme while it loads.
        mWebView.setBackgroundColor(ALCUtils.getColorInt(getThemeInfo().getBgColor()));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // On API 11 and above the WebView is drawn with a software layer rather than hardware
        // acceleration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The loading indicator is shown when a page starts and hidden when it finishes or fails.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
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
            }

            // Always returns true, so the WebView never follows a link by itself, and URLs
            // matching neither target are loaded explicitly with loadUrl. Matching uses contains,
            // and the success check runs first, so a URL containing both targets counts as a
            // success.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MCLog.d(LOGID, "URL: " +url);
                String successUrl = getArguments().getString(ARGUMENT_SUCCESS_URL);
                String failedUrl = getArguments().getString(ARGUMENT_FAILED_URL);
                boolean isPaypalTicketing = getArguments().getBoolean(ARGUMENT_PAYPAL_TICKET);

                if (url.contains(successUrl)) {
                    mOrderSuccess = true;

                    Intent intent;
                    if (!isPaypalTicketing) {
                        intent = new Intent("web_payment");
                    } else {
                        // if paypal ticket order, extract the transaction id
                        intent = new Intent("paypal_ticketing");
                        // Everything after the last "tr=" becomes the id; for a success URL ending
                        // in "?tr=ABC123" the extra holds "ABC123".
                        String tidPrefix = "tr=";

                        int startTidIndex = url.lastIndexOf(tidPrefix) + tidPrefix.length();
                        String tid = url.substring(startTidIndex);
                        intent.putExtra(KEY_TRANSACTION_ID, tid);
                    }
                    intent.putExtra("result", RESULT_OK);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    removeFragmentFromTopContainer(NewWebPaymentFragment.this);
                } else if (url.contains(failedUrl)) {
                    // The error text is the URL with the failed URL removed; with failed URL
                    // "pay/fail" and URL "pay/fail/declined" it is "/declined".
                    String error = url.replace(failedUrl, "");

                    Intent intent = new Intent(isPaypalTicketing ? "paypal_ticketing" : "web_payment");
                    intent.putExtra("result", RESULT_CANCELED);
                    intent.putExtra("key_error_message", error);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    removeFragmentFromTopContainer(NewWebPaymentFragment.this);
                } else {
                    view.loadUrl(url);
                }

                return true;
            }
        });

        // A saved instance state holds the WebView history written by onSaveInstanceState and
        // takes priority over the bundle kept from onPause.
        if (savedInstanceState != null) {
            MCLog.d(LOGID, "savedInstanceState != null");
            if (mWebView != null) {
                mWebView.restoreState(savedInstanceState);
            }
        } else if (mWebViewBundle != null) {
            MCLog.d(LOGID, "mWebViewBundle != null");
            mWebView.restoreState(mWebViewBundle);
        } else {
            mWebView.loadUrl(getArguments().getString(ARGUMENT_REDIRECT_URL));
        }
    }

    /**
     * The navigation icon cancels: it shows a toast and removes the fragment, but sends no
     * broadcast itself. Right button 1 goes forward and right button 2 goes back.
     */
    private void setupToolbar() {
        mToolbar.setNavigationIcon(R.drawable.ic_done_new);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showMessageToast(getActivity(), "Payment canceled");
                removeFragmentFromTopContainer(NewWebPaymentFragment.this);
            }
        });
        Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case NewALCToolbar.RIGHT_BUTTON1:
                        onForwardClick();
                        break;
                    case NewALCToolbar.RIGHT_BUTTON2:
                        onBackClick();
                        break;
                }
                return true;
            }
        };
        mToolbar.setToolbarRightButton1(R.drawable.ic_arrow_forward,
                getString(R.string.toolbar_btn_forward), menuItemClickListener);
        mToolbar.setToolbarRightButton2(R.drawable.ic_arrow_back,
                getString(R.string.toolbar_btn_back), menuItemClickListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MCLog.d(LOGID, "onSaveInstanceState()");
        if (mWebView != null) {
            // Writes the WebView history into outState before calling super, so setupView can
            // restore it after recreation.
            mWebView.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    private void showLoadingView(boolean show) {
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when there is no forward history; with history but no network it shows a toast
     * instead of navigating.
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

    @Override
    public void onPause() {
        super.onPause();

        MCLog.d(LOGID, "onPause()");
        // keep the page state so it can be restored when the view is recreated
        mWebViewBundle = new Bundle();
        // Runs on every pause, so mWebViewBundle always holds the state from the most recent
        // pause.
        mWebView.saveState(mWebViewBundle);
    }

    @Override
    public boolean onBackPressed() {
        if (!mOrderSuccess) {
            // broadcast that the payment was not completed
            Intent intent = new Intent(getArguments().getBoolean(ARGUMENT_PAYPAL_TICKET) ? "paypal_ticketing" : "web_payment");
            intent.putExtra("result", RESULT_CANCELED);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        return false;
    }
}
