/*
 * Builds the web-view fragments and sets up the one WebView they share. The two static newInstance
 * factories put the page URL, content type and form or conduct ids into an argument Bundle, then
 * getWebFragmentWithContentType picks the concrete subclass from the content type. When the view
 * is built, setupContentView calls setupWebView. It creates or reattaches the WebView inside
 * swipeRefreshLayout, wires a PFWebViewClient to the subclass's presenter and installs a
 * WebChromeClient that tracks the page title. Subclasses that override setupWebView must call it
 * first. loadUrl, reload and loadJavaScript then drive that WebView, and onDestroyView drops it.
 */
package com.telvivo.sdk.android.view.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.PFClient;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFWebViewClient;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.view.ViewInterface.WebViewView;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactListWebViewFragment;

public abstract class BaseWebViewFragment extends SubmissionFragment implements WebViewView, ImageChooserListener {
    public static String TAG = BaseWebViewFragment.class.getSimpleName();

    /**
     * Null until setupWebView runs and null again after onDestroyView, which is why onStop and
     * loadJavaScript check it first.
     */
    WebView mWebView;
    /**
     * Rebuilt on every setupWebView call, so it is bound to whatever presenter getPresenter
     * returns at that moment.
     */
    PFWebViewClient mWebViewClient;

    /**
     * Factory for plain menu pages. The key "messages" selects MESSAGE content and so the
     * contact-list fragment, and any other key gives HTML content and a SimpleWebViewFragment.
     * Printing is always off on this path, and a null menuItemKey throws NullPointerException on
     * equals.
     */
    public static BaseWebViewFragment newInstance(String url, String title, String menuItemKey) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("extra_title", title);
        args.putBoolean("need_print", false);

        PFLinkData.ContentType type;
        if (menuItemKey.equals("messages")) {
            type = PFLinkData.ContentType.MESSAGE;
        } else {
            type = PFLinkData.ContentType.HTML;
        }
        args.putSerializable("content_type", type);

        BaseWebViewFragment webFragment = getWebFragmentWithContentType(type);
        webFragment.setArguments(args);
        return webFragment;
    }

    public static BaseWebViewFragment newInstance(PFLinkData data) {
        // Go straight to conducting when the client doesn't want the preview page
        if (!PFClient.sharedClient().shouldShowFormPreviewBeforeConducting()
                && data.getUrl().contains("forms_conduct_preview.html")) {
            // The caller's PFLinkData is changed in place, so the conduct URL and the
            // "form-conduct" type are what get copied into the arguments below.
            data.setUrl("forms_conduct.html");
            data.setStrContentType("form-conduct");
        }

        Bundle args = new Bundle();
        // Ids are put only when present, so later getString calls for them return null.
        if (data.formID != null) {
            args.putString("form_id", data.formID);
        }
        if (data.conductID != null) {
            args.putString("conduct_id", data.conductID);
        }
        args.putBoolean("need_timer", data.needTimer());
        args.putString("url", data.getUrl());
        args.putBoolean("need_print", data.needPrint());
        args.putSerializable("content_type", data.getContentType());

        BaseWebViewFragment webFragment = getWebFragmentWithContentType(data.getContentType());
        webFragment.setArguments(args);

        // Only the two form-conducting types record the link data in the static
        // currentConductFormLinkData. Other types leave the previous value there.
        if (data.getContentType() == PFLinkData.ContentType.OFFLINE_FORM
                || data.getContentType() == PFLinkData.ContentType.CONDUCT_FORM) {
            currentConductFormLinkData = data;
        }
        return webFragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes the next setupWebView create a fresh WebView rather than
        // try to detach one whose parent layout is gone.
        mWebView = null;
    }

    /**
     * FORM_LISTING and FORM_PENDING_SUBMISSION share one subclass, as do CONDUCT_FORM and
     * OFFLINE_FORM. HTML and every unlisted type fall through to SimpleWebViewFragment.
     */
    private static BaseWebViewFragment getWebFragmentWithContentType(PFLinkData.ContentType contentType) {
        BaseWebViewFragment webViewFragment;
        switch (contentType) {
            case FORM_LISTING:
            case FORM_PENDING_SUBMISSION:
                webViewFragment = new ListWebViewFragment();
                break;
            case CONDUCT_FORM:
            case OFFLINE_FORM:
                webViewFragment = new ConductWebViewFragment();
                break;
            case NOTIFICATION:
                webViewFragment = new NotificationFragment();
                break;
            case MESSAGE:
                webViewFragment = new PFContactListWebViewFragment();
                break;
            default:
                webViewFragment = new SimpleWebViewFragment();
                break;
        }
        return webViewFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the presenter's current landing URL rather than the launch URL. The two ids are
        // copied from the arguments and are null when the factory skipped them.
        outState.putString("url", this.getPresenter().getLandingUrl());
        outState.putString("form_id", getArguments().getString("form_id"));
        outState.putString("conduct_id", getArguments().getString("conduct_id"));

    }

    @Override
    protected void setupContentView() {
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @CallSuper
    protected void setupWebView() {

        // On a repeat call the kept WebView still has its old SwipeRefreshLayout parent and must
        // be detached, because Android throws IllegalStateException when a view that already has a
        // parent is added again.
        if (mWebView == null) {
            mWebView = new WebView(getContext());
        } else
        {
            ((SwipeRefreshLayout)mWebView.getParent()).removeView(mWebView);
        }

        swipeRefreshLayout.addView(mWebView);

        mWebViewClient = new PFWebViewClient(getPresenter());



        WebSettings webSettings = mWebView.getSettings();

        // JavaScript has to be on because loadJavaScript runs scripts through "javascript:" URLs.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setUserAgentString(getPresenter().getUserAgent());

        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // This setting exists only from API 16. The base keeps it false, and
        // ConductWebViewFragment turns it on after calling super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }


        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);

                if (!TextUtils.isEmpty(title)) {
                    // The page title is adopted only if it is non-empty, the fragment has no title
                    // yet and the text has no "http", or if the current title is still the
                    // app_name string. For example, an empty title and a page titled "Inbox" gives
                    // "Inbox", and later page titles are then ignored because the title is no
                    // longer empty.
                    if ((getActivity() != null && !title.contains("http") && TextUtils.isEmpty(BaseWebViewFragment.this.title)) ||
                            (getContext() != null && getContext().getResources().getString(com.telvivo.sdk.android.R.string.app_name).equals(BaseWebViewFragment.this.title))) {
                        BaseWebViewFragment.this.title = title;
                        setTitle(title);
                    }
                }

            }
        });

    }

    @Override
    public void reload() {
        super.reload();
        mWebView.reload();
    }

    @Override
    public void loadUrl(String url) {
        // The toolbar is reset before each navigation.
        setupToolBar(false);
        mWebView.loadUrl(url);
    }

    @Override
    public void loadJavaScript(String script) {
        // Ignored when there is no view or the fragment is detached. Otherwise the script runs in
        // the current page.
        if (mWebView !=null && isAdded()) {
            mWebView.loadUrl("javascript:" + script);
        }
    }

    /**
     * setupWebView reads this for the client and the user agent, so it must return a ready
     * presenter by the time setupContentView runs.
     */
    @Override
    protected abstract BaseWebPresenter getPresenter();

}
