/*
 * Shows a web login page in a WebView and watches its navigations for a link that matches one of
 * the service's URL schemes. The view is set first; initialize then stores the URL and the two
 * origin flags and loads the page through start. WebLoginClient toggles the loading indicator,
 * turns SSL and load errors into reload messages and passes each navigated URL to
 * processPuttiURLScheme. A matching WEBLOGIN link with a success value of 1 closes the login view,
 * records the user ID on PFService and either posts a login-status event or asks the service to
 * check the login.
 */
package com.telvivo.sdk.android.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.ResultEvent;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class WebLoginPresenter implements Presenter {

    private String mURL;
    private WebLoginClient mWebViewClient;
    private View mView;
    private static String TAG = WebLoginPresenter.class.getSimpleName();
    /**
     * mIsFromConduct and mIsFromPending record which flow opened the login; if either is set,
     * loginSuccess posts a LoginStatusChangedEvent instead of calling checkIsLoggedIn.
     */
    private boolean mIsFromConduct;
    private boolean mIsFromPending;

    private PFService pfService;
    private PFFileService pfFileService;
    private PFOptions pfOptions;

    @Inject
    public WebLoginPresenter(PFService pfService, PFFileService pfFileService, PFOptions pfOptions) {
        this.pfService = pfService;
        this.pfFileService = pfFileService;
        this.pfOptions = pfOptions;
    }

    public void setView (View v) {
        this.mView = v;
    }

    /**
     * setView must be called first, because start loads the URL through mView. The client is
     * created here if it does not yet exist, so it is available before the first load.
     */
    public void initialize(String URLString, boolean isFromConduct, boolean isFromPending) {
        this.mWebViewClient = this.getWebViewClient();
        this.mURL = URLString;
        mIsFromConduct = isFromConduct;
        mIsFromPending = isFromPending;
        this.start();
    }

    @Override
    public void start() {
        mView.loadURL(mURL);
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Creates the client once and returns the same instance on later calls.
     */
    public WebLoginClient getWebViewClient() {
        if (this.mWebViewClient == null) {
            this.mWebViewClient = new WebLoginClient();
        }
        return this.mWebViewClient;
    }
    public class WebLoginClient extends WebViewClient {

        public WebLoginClient() {
            super();
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The base WebViewClient implementation cancels the load, so the page is not shown
            // past a certificate error, and the message chosen below goes to onErrorReload. Any
            // primary error other than the four listed keeps the generic text.
            super.onReceivedSslError(view, handler, error);
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            mView.onErrorReload(message);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base method returns false, so the result is that of processPuttiURLScheme, where
            // true stops the WebView from loading a successful login link.
            return super.shouldOverrideUrlLoading(view, url) || processPuttiURLScheme(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mView.showLoadingIndicator(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mView.showLoadingIndicator(false);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This callback fires for any failed resource request, and each one reports the same
            // connection message.
            mView.onErrorReload("Failed to load page, please check your internet connection");
        }
    }
    /**
     * Returns true only when the URL matches a known scheme whose action is WEBLOGIN and whose
     * parsed success value is 1. Schemes with any other action, unmatched URLs and failed logins
     * return false, and the WebView then loads the URL as usual.
     */
    private boolean processPuttiURLScheme(String url) {
        boolean result = false;
        PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), url);

        if (scheme == null) {
            result = false;
        } else {
            //  Parse the url and get the link data object
            PFLinkData targetDic = PFService.parseUrl(scheme, url);


            if (scheme.getLinkActionType() == PFUrlScheme.LinkAction.WEBLOGIN) {
                if (targetDic.success == 1) {
                    loginSuccess(targetDic.userID);
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    private void loginSuccess(String userID) {
        mView.exitWebLogin();
        // The static userID is set before the event is built, so the event carries the new ID.
        PFService.userID = userID;
        if (mIsFromPending || mIsFromConduct) {
            EventBus.getDefault().post(new ResultEvent.LoginStatusChangedEvent(pfService.hasLoginCookie(), mIsFromConduct, mIsFromPending, PFService.userID));
        } else {
            pfService.checkIsLoggedIn();
        }

        // Runs after either branch on every successful login.
        pfFileService.storeOfflineUser();
    }

    public String getUserAgentString () {
        return pfService.getUserAgent();
    }

    /**
     * Implemented by the screen that hosts the login WebView; the presenter drives loading, errors
     * and exit only through these methods.
     */
    public interface View {
        public void onErrorReload (String errorString);
        public void loadURL (String URLString);
        public Context getContext();
        public void showLoadingIndicator (boolean show);
        public void exitWebLogin ();
    }

    /**
     * Reads the flag from the injected options on each call.
     */
    public boolean showSettingsButton() {
        return pfOptions.showSettingsButton;
    }
}
