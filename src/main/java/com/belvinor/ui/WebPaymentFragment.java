/*
 * Runs a web payment page inside a WebView and reports the outcome through local broadcasts. The
 * page comes from the "redirect_url" argument. Every navigation is checked for the success or
 * failure marker strings passed in the arguments. When a marker matches, a "web_payment" or
 * "paypal_ticketing" broadcast carrying a "result" extra is sent and the fragment is popped.
 * WebView history is saved twice: into instance state, and into an in-memory bundle on pause.
 * setupView restores from whichever is present before it falls back to a fresh load. Theme colours
 * from the arguments style the toolbar and the page background.
 */
package com.belvinor.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.belrinix.membership.OnBackPressedListener;

import belrinix.utils.MCLog;

public class WebPaymentFragment extends Fragment implements OnBackPressedListener {

    private static final String LOGID = WebPaymentFragment.class.getSimpleName();
    /**
     * Extra key for the transaction id placed on the "paypal_ticketing" broadcast when a ticketing
     * payment succeeds.
     */
    public static final String KEY_TRANSACTION_ID = "transaction_id";

    /**
     * Values sent in the "result" extra of every broadcast this fragment sends.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCELED = 0;

    private ALCToolbar mToolbar;
    private WebView mWebView;
    /**
     * Filled in onPause and kept only as long as this fragment instance lives. setupView reads it
     * when the view is rebuilt without savedInstanceState, for example on return from the back
     * stack.
     */
    private Bundle mWebViewBundle = null;
    private View mLoadingView;

    private ThemeInfo mThemeInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // "key_theme_info" must be present, because setupView and setupToolbar dereference
        // mThemeInfo without a null check.
        mThemeInfo = bundle.getParcelable("key_theme_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_payment, container, false);
        setupView(view, savedInstanceState);
        return view;
    }

    private void setupView(View v, final Bundle savedInstanceState){
        mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        // setupToolbar reads mThemeInfo, so it depends on onCreate having already run.
        setupToolbar();
        mLoadingView = v.findViewById(R.id.loading_view);
        mWebView = (WebView) v.findViewById(R.id.payment_webview);
        mWebView.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getBgColor()));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The loading overlay is shown when a page starts and hidden on finish or error.
                // onProgressChanged toggles it as well, so whichever callback fires last decides
                // its state.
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                MCLog.d(LOGID, "URL: " + url);

                boolean shouldOverride = true;

                // Markers are matched as substrings anywhere in the URL, so a redirect such as
                // ".../pay/success?tr=X" matches the marker "/pay/success".
                String successTrigger_str = getArguments().getString("web_payment_success");
                String failureTrigger_str = getArguments().getString("web_payment_failure");
                boolean paypalPaymentTicket = getArguments().getBoolean("paypalPaymentTicket");
                // The success marker is tested first, so a URL containing both markers counts as a
                // success.
                if(url.contains(successTrigger_str)){
                    Intent intent;
                    if(!paypalPaymentTicket) {
                        intent = new Intent("web_payment");
                    }else{
                        intent = new Intent("paypal_ticketing");
                        // The id is taken as everything after the last "tr=". For ".../ok?tr=AB12"
                        // the index of "tr=" plus 3 lands on 'A', giving "AB12".
                        intent.putExtra(KEY_TRANSACTION_ID, url.substring(url.lastIndexOf("tr=") + 3));
                    }
                    intent.putExtra("result", RESULT_OK);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    // shouldOverride stays true here, so the WebView does not go on to load the
                    // marker URL itself.
                    AppClient.popTopFragment();
                }
                else if(url.contains(failureTrigger_str)){
                    // The remainder of the URL after the failure trigger is the error message
                    String errorMsg = url.replace(failureTrigger_str, "");
                    Intent intent = new Intent("web_payment");
                    intent.putExtra("result", RESULT_CANCELED);
                    intent.putExtra("key_error_message", errorMsg);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    AppClient.popTopFragment();
                }
                else {
                    // URLs that match neither marker fall back to the default client decision.
                    shouldOverride = super.shouldOverrideUrlLoading(view, url);
                }

                return shouldOverride;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                boolean isLoading = true;
                // A value of 100 or more means the load is complete and hides the overlay. Any
                // lower value shows it.
                if (newProgress >= 100) {
                    isLoading = false;
                }
                showLoadingView(isLoading);
            }
        });

        // Framework-saved state takes precedence over the in-memory bundle from onPause. Only when
        // both are absent is the redirect URL loaded.
        if (savedInstanceState!=null) {
            MCLog.d(LOGID, "savedInstanceState != null");
            if(mWebView != null)
            {
                mWebView.restoreState(savedInstanceState);
            }
        }
        else if (mWebViewBundle != null) {
            MCLog.d(LOGID, "mWebViewBundle != null");
            mWebView.restoreState(mWebViewBundle);
        }
        else{
            mWebView.loadUrl(getArguments().getString("redirect_url"));
        }
    }

    private void setupToolbar(){
        // The icon is mutated before tinting so the colour filter stays on this drawable instance
        // and does not reach other users of the same resource.
        mToolbar.setNavigationIcon(R.drawable.ic_done_new);
        mToolbar.setBackgroundColor(ALCUtils.getColorInt(mThemeInfo.getHeaderBGColor()));
        Drawable d = mToolbar.getNavigationIcon();
        if(d != null){
            d.mutate();
            d.setColorFilter(ALCUtils.getColorInt(mThemeInfo.getHeaderColor()), PorterDuff.Mode.SRC_IN);
            mToolbar.setNavigationIcon(d);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the navigation icon counts as abandoning the payment: a cancel result is
                // sent, with no error message.
                Intent intent = new Intent("web_payment");
                intent.putExtra("result", RESULT_CANCELED);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                AppClient.popTopFragment();
            }
        });

        Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Item id 1 maps to forward and 2 to back. Any other id does nothing, yet the
                // click is still reported as consumed.
                switch (item.getItemId()) {
                    case 1:
                        onForwardClick();
                        break;
                    case 2:
                        onBackClick();
                        break;
                }
                return true;
            }
        };

        mToolbar.setToolbarRightButton1(R.drawable.ic_arrow_forward, getString(R.string.toolbar_btn_forward),
                menuListener);
        mToolbar.setToolbarRightButton2(R.drawable.ic_arrow_back, getString(R.string.toolbar_btn_back),
                menuListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MCLog.d(LOGID, "onSaveInstanceState()");
        if(mWebView != null)
        {
            // WebView history is written into the same bundle the fragment saves, which setupView
            // reads back on recreation.
            mWebView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    private void showLoadingView(boolean visible) {
        UIUtils.setVisible(mLoadingView, visible);
    }

    private void onForwardClick() {
        // Does nothing when there is no forward history. When offline it shows a toast instead of
        // navigating; onBackClick follows the same pattern.
        if (mWebView.canGoForward()) {
            if (ALCUtils.isNetworkConnectivityAvailabe(getActivity())) {
                mWebView.goForward();
            } else {
                UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
            }
        }
    }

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
        // Java instance bundle
        mWebViewBundle = new Bundle();
        // Save to java instance bundle
        mWebView.saveState(mWebViewBundle);
    }

    /**
     * Broadcasts a cancel result but does not pop the fragment itself.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent("web_payment");
        intent.putExtra("result", RESULT_CANCELED);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public boolean isBackPressHandled() {
        // Returning false reports the back press as not consumed here.
        return false;
    }
}
