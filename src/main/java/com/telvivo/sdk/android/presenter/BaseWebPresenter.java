/*
 * Presenter behind a web view screen that loads pages, queues JavaScript until a page is ready,
 * and routes links the user taps. loadBundle reads the landing URL and content type from the
 * bundle, then loadUrl either loads the URL or, when the device is online without a login cookie,
 * posts an AttachLoginEvent instead. The page start and finish callbacks toggle mIsLoading, and
 * while it is true loadScript queues scripts in mDeferJavascript; the queue is run and emptied
 * when an http, https or file page finishes. openLink sends PDF-host links to a file download and
 * matches other links to a URL scheme, dispatching on the scheme's link action; an online edit
 * fetches submission data through the spice manager and then opens the completion URL. setView
 * must run before the other methods, because only setView assigns mWebView, which they all use.
 */
package com.telvivo.sdk.android.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.WebView;
import android.widget.Toast;

import com.belrinix.utils.MCLog;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.onlineEdit.PFOnlineEditResponse;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;
import com.telvivo.sdk.android.view.ViewInterface.WebViewView;
import com.telvivo.sdk.android.view.widget.SingleToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BaseWebPresenter extends BaseSubmissionPresenter {
    private static final String TAG = BaseWebPresenter.class.getSimpleName();

    WebViewView mWebView;

    private String mLoadedUrl;
    /**
     * Time of the last accepted click; used with mLoadedUrl to ignore a repeat of the same URL
     * within 1000 ms.
     */
    private long mLoadedUrlClickTime;
    /**
     * Starts true so scripts passed in before the first page finishes are deferred rather than run
     * against an empty view.
     */
    private boolean mIsLoading = true;
    /**
     * Scripts are kept in arrival order, run in that order, and cleared after each flush.
     */
    private final List<String> mDeferJavascript = new ArrayList<>();
    private String landingUrl;

    @Inject
    public BaseWebPresenter(PFService service, PFFileService fileService, PFSpiceManager spiceManager, PFSubmissionQueue
            submissionQueue, PFSubmissionHandler submissionHandler, PFOptions options) {
        super(service, fileService, spiceManager, submissionQueue, submissionHandler, options);
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    /**
     * Returns false only for a non-PDF link that matches no URL scheme. Example: the same URL
     * without "questionId" clicked at t=0 and t=800 ms makes the second click clear mLoadedUrl and
     * do nothing, so a third click at t=900 is handled as new.
     */
    public boolean openLink(String urlStr) {
        boolean openResult = true;
        //a link should only be opened once if a user has repeatedly clicked on it
        if (!urlStr.contains("questionId") && mLoadedUrl != null && mLoadedUrl.equals(urlStr) && System
                .currentTimeMillis() - mLoadedUrlClickTime <=
                1000L) {
            //reset the same link since it was just clicked
            mLoadedUrl = null;
        } else {
            mLoadedUrl = urlStr;
            mLoadedUrlClickTime = System.currentTimeMillis();
            // Any URL containing the PDF host prefix is downloaded, not parsed as a scheme link.
            if (urlStr.contains(pfService.getOptions().getPdfHostPrefix())) {
                mWebView.showLoadingView();
                downloadFile(urlStr, mContentType);
            } else {
                PFUrlScheme scheme = PFService.getScheme(mUrlSchemes, urlStr);
                if (scheme == null) {
                    openResult = false;
                } else {
                    PFLinkData targetDic = PFService.parseUrl(scheme, urlStr);
                    // A matching scheme whose URL cannot be parsed is only logged, yet openLink
                    // still returns true.
                    if (targetDic == null) {
                        MCLog.d(TAG, "open link" + scheme.action);
                    } else {
                        switch (scheme.getLinkActionType()) {
                            case ALERT:
                                mWebView.showAlert(targetDic.message);
                                break;
                            case OPENMODAL:
                                mWebView.openModal(targetDic);
                                break;
                            case CLOSEMODAL: {
                                mWebView.dismissModalActivity(false);
                                break;
                            }
                            case SHOW_CHAT:
                                mWebView.showChat(targetDic.chat_info);
                                break;
                            case DID_SIGN_UP:
                                didSignUp(targetDic);
                                break;
                            default:
                                handleSchemeAction(scheme.getLinkActionType(), targetDic);
                                break;
                        }
                    }
                }
            }
        }
        return openResult;
    }

    private void didSignUp(PFLinkData targetDic) {
        pfService.saveLatestLoginUsername(mWebView.getContext(), targetDic.loginAPIResponse.userEmail);
        // The site ID switches to the first company only when there are two or more; a one-company
        // list leaves it unchanged.
        if(targetDic.loginAPIResponse.companyList != null && targetDic.loginAPIResponse.companyList.size() > 1){
            pfService.getOptions().setSiteID(targetDic.loginAPIResponse.companyList.get(0));
        }
        // The user ID goes to both the static field and the request singleton before
        // checkIsLoggedIn runs.
        PFService.userID = targetDic.loginAPIResponse.userId;
        PFOpenAppRequest.getInstance().setUserId(targetDic.loginAPIResponse.userId);
        pfService.checkIsLoggedIn();

        pfFileService.storeOfflineUser();
        mWebView.didSignUp();
    }

    void handleSchemeAction(PFUrlScheme.LinkAction actionType, PFLinkData targetDic) {
        // Only ONLINEEDIT does any work here; every other action reaching this method is ignored.
        switch (actionType) {
            case ONLINEEDIT:
                retrieveOnlineSubmissionInfo(targetDic);
            default:
                break;
        }
    }

    /**
     * The script needs three format placeholders, filled with formId, userId and formId again.
     * Example: "%s/%s/%s" with "f1" and "u2" gives "f1/u2/f1".
     */
    String getUpdateIconScriptForScript(String script, String formId, String userId) {
        return String.format(script, formId, userId, formId);
    }

    @Override
    public void loadScript(String javascript) {
        if (mIsLoading) {
            // Null and empty scripts are queued as-is; loadDeferredScripts skips them when
            // flushing.
            mDeferJavascript.add(javascript);
        } else {
            if (javascript != null && javascript.length() > 0) mWebView.loadJavaScript(javascript);
            else MCLog.d(TAG, "script was null");
        }
    }

    public WebViewView getWebView() {
        return mWebView;
    }

    @Override
    public void loadBundle(Bundle bundle) {
        super.loadBundle(bundle);
        // The message is null for every content type except pending submissions and form listings.
        mWebView.setLoadingMessage(getLoadingMessage(mContentType));
        landingUrl = bundle.getString("url");
        if (mContentType.equals(PFLinkData.ContentType.HTML)) {
            loadUrl(landingUrl);
        } else {
            // With need_print, a non-PDF type is downloaded using the bundle's content_type, and
            // the landing URL is loaded as well.
            if (bundle.getBoolean("need_print", false)) {
                if(!mContentType.equals(PFLinkData.ContentType.PDF)) {
                    downloadFile(landingUrl, (PFLinkData.ContentType) bundle.getSerializable("content_type"));
                }
            }
            loadUrl(landingUrl);
        }
    }

    @Override
    public void setView(@NonNull SubmissionViewView value) {
        super.setView(value);
        mWebView = (WebViewView) value;
        initialize();
    }

    void loadUrl(String destinationUrl) {
        // Only http(s) URLs without "signup" are held back for login; other URLs always load
        // directly.
        if(destinationUrl.startsWith("http") && !destinationUrl.contains("signup")) {
            // When online without a login cookie, nothing is loaded here and the login event is
            // posted instead; when offline the URL loads.
            if (PFService.isOnline(mWebView.getContext()) && ! pfService.hasLoginCookie()) {
                EventBus.getDefault().post(new ResultEvent.AttachLoginEvent());
            } else {
                mWebView.loadUrl(destinationUrl);
            }
        } else {
            mWebView.loadUrl(destinationUrl);
        }
    }

    public void pageStartedLoading(WebView view, String url, Bitmap favicon) {
        mWebView.showLoadingView();
        // Other schemes, such as about:blank, show the loading view but leave the loading flag
        // unchanged.
        if(url.startsWith("https://") || url.startsWith("http://") || url.startsWith
                ("file://")) {
            mIsLoading = true;
        }
    }

    public void pageFinishedLoading(WebView view, String url) {
        // A finished about:blank is ignored entirely, so it neither hides the loading view nor
        // flushes scripts.
        if (!url.equals("about:blank")) {
            // For PDF content the loading view stays up.
            if (!mContentType.equals(PFLinkData.ContentType.PDF)) {
                mWebView.hideLoadingView();
            }
            if(url.startsWith("https://") || url.startsWith("http://") || url.startsWith
                    ("file://")) {
                mIsLoading = false;
                loadDeferredScripts();
            }
        }
    }

    private void loadDeferredScripts() {
        // Redundant with the caller's check, but keeps the queue intact if called while a page is
        // still loading.
        if(!mIsLoading) {
            for (String script : mDeferJavascript) {
                if (script != null && script.length()>=1) {
                    MCLog.d(TAG, script);
                    mWebView.loadJavaScript(script);
                } else {
                    MCLog.d(TAG, "tried to run empty java script");
                }
            }
            mDeferJavascript.clear();
        }
    }

    private void downloadFile(String downloadUrl, PFLinkData.ContentType contentType) {
        mWebView.downLoadFile(downloadUrl, contentType);
    }

    String getLoadingMessage(PFLinkData.ContentType contentType) {
        String msg = null;
        switch (contentType) {
            case FORM_PENDING_SUBMISSION:
                msg =  mWebView.getContext().getString(R.string.loading_pending_submissions);
                break;

            case FORM_LISTING:
                msg = mWebView.getContext().getString(R.string.loading_forms);
                break;

            default:
                break;
        }
        return msg;
    }

    private void retrieveOnlineSubmissionInfo(final PFLinkData targetDic) {
        mWebView.showLoadingView();
        // The request is keyed by the link's submission ID, and the outcome arrives through the
        // listener below.
        pfSpiceManager.performRequest(PFRequestHelper.getOfflineEditRequest
                (targetDic.submissionID), new RequestListener<PFOnlineEditResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                MCLog.d(TAG, "request fail");
                mWebView.hideLoadingView();
                // Failure hides the loading view and shows a long toast; nothing is retried.
                SingleToast.makeText(mWebView.getContext(), mWebView.getContext().getString(R.string
                                .online_edit_failed),
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess(PFOnlineEditResponse spiceResponse) {
                mWebView.hideLoadingView();
                // On success the answers and questions are stored first, and only then is the
                // completion URL opened through openLink.
                if (spiceResponse.isSuccess()) {
                    pfFileService.storeFormAnswersAndFormQuestionsData(targetDic.formID, targetDic
                            .submissionID, spiceResponse);
                    openLink(targetDic.completionUrl);
                } else {
                    // A response that is not a success is only logged, with no message to the
                    // user.
                    MCLog.d(TAG, "request error");
                }
            }
        });
    }

    @Override
    public boolean hasReloadBtn() {
        // Reload is offered only when the landing URL starts with "http"; a null landing URL gives
        // false.
        return landingUrl != null && landingUrl.startsWith("http");
    }
}
