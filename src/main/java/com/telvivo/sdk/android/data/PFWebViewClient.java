package com.telvivo.sdk.android.data;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvivo.sdk.android.presenter.BaseWebPresenter;

/**
 * WebViewClient of the SDK web views. Links go to the presenter first, which handles the SDK URL
 * schemes; a link it does not handle is loaded by the WebView. Page start and finish are reported
 * to the presenter.
 */
public class PFWebViewClient extends WebViewClient {

    private final BaseWebPresenter presenter;

    public PFWebViewClient(BaseWebPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return presenter.openLink(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        presenter.pageStartedLoading(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        presenter.pageFinishedLoading(view, url);
    }
}
