/*
 * Shows a general in-app browser page in a WebView. Content comes from either the "launch_html"
 * argument or the "launch_url" argument. Links ending in common audio or video extensions are
 * passed to an external player instead of being loaded. The toolbar depends on "view_type":
 * EBAY_EXTERNAL may add a cart button that opens another instance of this fragment on the cart
 * URL, and every other type gets reload, forward and back buttons. Pause, resume and destroy are
 * forwarded to the WebView, and onDestroy detaches and destroys it so it does not outlive the
 * fragment.
 */
package com.belvinor.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import com.belvinor.AppClient;
import com.belvinor.R;
import com.belvinor.model.ShoppingCart;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.widget.ALCToolbar;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

import belrinix.utils.MCLog;

public class WebViewFragment extends Fragment {

    private ThemeInfo mThemeInfo;
    private WebView mWebView;
    private View mLoadingView;

    private static final String LOGID = WebViewFragment.class.getSimpleName();
    /**
     * Matched with endsWith on the whole URL, so "a/song.mp3" is caught but "a/song.mp3?x=1" is
     * left to the WebView.
     */
    public static final String LINK_FILE_TYPE_MP3 = ".mp3";
    public static final String LINK_FILE_TYPE_MP4 = ".mp4";
    public static final String LINK_FILE_TYPE_3GP = ".3gp";

    private ALCToolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mThemeInfo = bundle.getParcelable("key_theme_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the payment layout, so the same toolbar, loading view and WebView ids are looked
        // up below.
        View view = inflater.inflate(R.layout.fragment_web_payment, container, false);
        setupView(view, savedInstanceState);
        return view;
    }

    private void setupView(View v, final Bundle savedInstanceState){
        mToolbar = (ALCToolbar) v.findViewById(R.id.toolbar_base);
        setupToolbar();
        mLoadingView = v.findViewById(R.id.loading_view);
        mWebView = (WebView) v.findViewById(R.id.payment_webview);

        int bgclr = ALCUtils.getColorInt(mThemeInfo.getBgColor());
        // The theme background goes on the root layout rather than on the WebView.
        v.findViewById(R.id.root_layout).setBackgroundColor(bgclr);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This setter exists only from Jelly Bean onward, hence the version guard.
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // No-cache mode plus a disabled app cache means every page is fetched from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Consume long clicks so no context menu appears
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Together with the consuming listener above, this keeps long presses from reaching the
        // WebView's default handling.
        mWebView.setLongClickable(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MCLog.d(LOGID, "URL : " + url);
                // Media links return true even when no player app exists. The WebView then stays
                // on the current page, and the miss is only logged.
                boolean handled = true;
                if (url.endsWith(LINK_FILE_TYPE_MP3)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setDataAndType(uri, "audio/*");
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        MCLog.d(LOGID, "No activity for: " + url);
                    }
                }
                else if (url.endsWith(LINK_FILE_TYPE_MP4) || url.endsWith(LINK_FILE_TYPE_3GP)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(url);
                    intent.setDataAndType(uri, "video/*");
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        MCLog.d(LOGID, "No activity for: " + url);
                    }
                }
                else {
                    // Anything that is not a recognised media link falls back to the default
                    // client decision.
                    handled = super.shouldOverrideUrlLoading(view, url);
                }

                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MCLog.d(LOGID, "onPageStarted: " + url);
                showLoadingView(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MCLog.d(LOGID, "onPageFinished: " + url);
                showLoadingView(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                MCLog.d(LOGID, "onReceivedError: " + failingUrl + "\n" +
                        description + "\n" + errorCode);

                showLoadingView(false);

                // Every error reported through this callback also shows a toast, in addition to
                // hiding the overlay.
                UIUtils.showMessageToast(getActivity(), "Unable to load web page");
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                boolean isLoading = true;
                if (newProgress >= 100) {
                    isLoading = false;
                }
                showLoadingView(isLoading);
            }
        });

        // Restored history wins over a fresh load. Without it, nothing is loaded unless
        // checkConnection passes.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            if(ALCUtils.checkConnection(getActivity())){
                String data = getArguments().getString("launch_html");
                if (data != null) {
                    // Inline HTML takes priority over "launch_url" and is loaded with a null base
                    // URL and a null history URL.
                    mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
                }
                else {
                    String url = getArguments().getString("launch_url");
                    MCLog.d(LOGID, "URL : " + url);
                    mWebView.loadUrl(url);
                }
            }else{
                // When offline, the WebView is left empty and only a toast is shown. Reload from
                // the toolbar can load the page later.
                UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
            }
        }
    }

    private void setupToolbar(){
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
                // Here the navigation icon only pops the fragment; unlike the payment screen, no
                // result is broadcast.
                AppClient.popTopFragment();
            }
        });

        // A missing "view_type" yields null, which takes the else branch and gets the navigation
        // buttons.
        WebViewType viewType = (WebViewType) getArguments().getSerializable("view_type");
        if(viewType == WebViewType.EBAY_EXTERNAL){
            final ShoppingCart shoppingCartInfo = (ShoppingCart) getArguments().getParcelable("shopping_cart");
            // The cart button appears only when a cart is supplied and its type is not "none",
            // compared case-insensitively. getType must not return null here.
            if(shoppingCartInfo != null && !shoppingCartInfo.getType().equalsIgnoreCase("none")){
                mToolbar.showCartButton(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only a "web" cart with a non-empty URL opens anything. Other cart types
                        // consume the click without effect.
                        if(shoppingCartInfo.getType().equalsIgnoreCase("web")
                                && !TextUtils.isEmpty(shoppingCartInfo.getUrl())){
                            Bundle args = new Bundle();
                            args.putParcelable("key_theme_info", mThemeInfo);
                            // The pushed instance is typed EXTERNAL, so it shows reload, forward
                            // and back instead of another cart button.
                            args.putSerializable("view_type", WebViewType.EXTERNAL);

                            args.putString("launch_url", shoppingCartInfo.getUrl());
                            AppClient.pushAddFragment(new WebViewFragment(), args, true);
                        }
                        return true;
                    }
                }, 0);
            }
        }
        else{
            Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Ids 1 to 3 map to reload, forward and back. Unknown ids are ignored but
                    // still reported as consumed.
                    switch (item.getItemId()) {
                        case 1:
                            reload();
                            break;
                        case 2:
                            onForwardClick();
                            break;
                        case 3:
                            onBackClick();
                            break;
                    }
                    return true;
                }
            };


            mToolbar.setToolbarRightButton1(R.drawable.btn_reload_square_new, getString(R.string.toolbar_btn_refresh),
                    menuListener);
            mToolbar.setToolbarRightButton2(R.drawable.ic_arrow_forward, getString(R.string.toolbar_btn_forward),
                    menuListener);
            mToolbar.setToolbarRightButton3(R.drawable.ic_arrow_back, getString(R.string.toolbar_btn_back),
                    menuListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MCLog.d(LOGID, "onSaveInstanceState()");
        if(mWebView != null)
        {
            mWebView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    private void showLoadingView(boolean visible) {
        UIUtils.setVisible(mLoadingView, visible);
    }

    private void onForwardClick() {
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

    /**
     * Reload needs connectivity. Offline, only a toast is shown and the current page is kept.
     */
    private void reload(){
        if (ALCUtils.isNetworkConnectivityAvailabe(getActivity())) {
            mWebView.reload();
        } else {
            UIUtils.showMessageToast(getActivity(), getString(R.string.no_network));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mWebView != null) {
            // Pauses the WebView's own processing along with the fragment; onResume restarts it.
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        MCLog.d(LOGID, "onDestroy()");
        if(mWebView != null) {
            // The WebView is removed from its parent and its content replaced with a blank page
            // and stopped before destroy is called.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Passed as the serializable "view_type" argument. In this class only EBAY_EXTERNAL changes
     * behaviour, and EXTERNAL is the value given to cart pages.
     */
    public static enum WebViewType {
        RSS, EXTERNAL, EBAY_EXTERNAL
    }
}
