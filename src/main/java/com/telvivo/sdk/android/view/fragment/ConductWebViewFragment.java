/*
 * Fragment used for CONDUCT_FORM and OFFLINE_FORM content. It receives a ConductWebPresenter and
 * PFOptions through the activity component and then extends the base WebView setup. It allows
 * universal access from file URLs and replaces the base chrome client with one that turns
 * JavaScript alerts into link opens or form-finished callbacks. That client also stops the timer
 * on print pages and logs the other page callbacks. Swipe-to-refresh is switched off, and
 * login-status events from the conduct flow are passed to the presenter.
 */
package com.telvivo.sdk.android.view.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.belrinix.utils.MCLog;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.presenter.ConductWebPresenter;
import com.telvivo.sdk.android.view.activity.ModalActivity;

import javax.inject.Inject;

public class ConductWebViewFragment extends BaseWebViewFragment {

    /**
     * Returned by getPresenter, which the base setupWebView calls, so injection must happen before
     * the view is set up.
     */
    @Inject  ConductWebPresenter webPresenter;
    /**
     * Only urlPrefixPrint is read, to recognise print pages.
     */
    @Inject  PFOptions pfOptions;

    @Override
    protected void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    protected BaseWebPresenter getPresenter() {
        return webPresenter;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView() {
        // Super must run first because it creates mWebView and attaches it.
        super.setupWebView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        // This replaces the chrome client set by super, so the base title rule no longer applies
        // here and needTimer decides titles instead.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // Each alert message is first offered to the presenter as a link. If no link is
                // opened, the message is logged and treated as the form result. The alert is
                // confirmed either way so the page's alert() call returns, and returning true
                // stops the WebView from showing its own dialog.
                if (!getPresenter().openLink(message)) {
                    MCLog.d(TAG, message);
                    result.confirm();
                    webPresenter.onFormFinished(message);

                } else {
                    result.confirm();
                }

                return true;

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // On a print page the timer flag is cleared and a hosting ModalActivity stops its
                // timer. After that, titles can be shown.
                if (view.getUrl().contains(pfOptions.urlPrefixPrint)) {
                    needTimer = false;
                    if (getActivity() instanceof  ModalActivity) {
                        ((ModalActivity)getActivity()).stopTimer();
                    }
                }
                // While needTimer is true, page titles are not applied to the activity.
                if (getActivity() != null && !TextUtils.isEmpty(title) && !title.contains("http") && !needTimer) {
                    getActivity().setTitle(title);
                }
            }

            @Override
            @Deprecated
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                MCLog.e(TAG, message);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning false leaves the default console handling in place after logging.
                MCLog.e(TAG, consoleMessage.message());
                return false;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // These JavaScript dialog hooks only log, and returning false lets the WebView
                // apply its default behaviour.
                MCLog.e(TAG, message);
                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                MCLog.e(TAG, message);
                return false;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                MCLog.e(TAG, message);
                return false;
            }

            @Override
            public boolean onJsTimeout() {
                MCLog.e(TAG, "onJsTimeout");
                return false;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                MCLog.e(TAG, "onGeolocationPermissionsShowPrompt");
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                MCLog.e(TAG, "onGeolocationPermissionsHidePrompt");
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                MCLog.e(TAG, "onPermissionRequest");
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                MCLog.e(TAG, "onPermissionRequestCanceled");
            }
        });

        // Turned off after setup so a pull gesture cannot reload a form in progress.
        setSwipeRefreshLayoutEnable(false);
    }

    @Override
    public void onImageChosen(ChosenImage chosenImage) {

    }



    /**
     * Only login changes raised from the conduct flow reach the presenter. Others are ignored.
     */
    public void onEvent(ResultEvent.LoginStatusChangedEvent event) {
        if (event.getFromConduct()) {
            webPresenter.loginDidSucceed();
        }
    }


}
