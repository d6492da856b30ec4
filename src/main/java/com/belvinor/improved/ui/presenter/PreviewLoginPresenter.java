/*
 * Presenter for a preview login screen, built on the nucleus Presenter so its state outlives
 * recreated views. On creation it fetches a list of template preview apps. login() either posts
 * the email and password to get an rid or, with no connection, reuses an rid cached earlier for
 * that email. Network results arrive as Handler messages and are held in mRID, mLoggingIn and
 * mPreviewApp. onTakeView replays that state to each newly attached view. While no view is
 * attached, calls go to a no-op view instead.
 */
package com.belvinor.improved.ui.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.ALCCoreApplication;
import com.belvinor.GlobalVariables;
import com.belvinor.R;
import com.belvinor.cache.FileCache;
import com.belvinor.cache.FileLoader;
import com.belvinor.cache.busimessID.OrmliteBusinessIDCache;
import com.belvinor.http.HttpConnection;
import com.belvinor.model.JSONResponseParseHandler;
import com.belvinor.model.PreviewApp;
import com.belvinor.service.PuttiService;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nucleus.presenter.Presenter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PreviewLoginPresenter extends Presenter<PreviewLoginPresenter.View> {
    private static final String TAG = PreviewLoginPresenter.class.getSimpleName();
    /**
     * Set by a successful online login or an offline cache hit; once non-empty, every later
     * onTakeView opens the container again.
     */
    private String mRID;
    /**
     * True from the moment the login request is issued until the handler gets a success, error or
     * no-network message.
     */
    private boolean mLoggingIn = false;
    private OrmliteBusinessIDCache businessIDCache;
    private PreviewApp mPreviewApp;
    /**
     * Absorbs view calls while the real view is detached; its getContext returns null, so code
     * that takes a context from it gets null.
     */
    private View mDummyView = new View() {
        @Override
        public void showContainer(@NonNull String rid) {
            // Nothing
        }

        @Override
        public void showPreviewApps(PreviewApp previewApp) {
            // Nothing
        }

        @Override
        public void showError(@StringRes int message) {
            // Nothing
        }

        @Override
        public void showLoadingIndicator() {
            // Nothing
        }

        @Override
        public void hideLoadingIndicator() {
            // Nothing
        }


        @Override
        public Context getContext() {
            return null;
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);

        // Built before loadPreviewApps and before any login, because both login branches read or
        // write this cache.
        businessIDCache = new OrmliteBusinessIDCache(ALCCoreApplication.getAppContext());
        // Runs once per presenter creation, whether or not a view is attached yet; the result is
        // shown later if needed.
        loadPreviewApps();
    }

    @Override
    protected void onTakeView(View view) {
        super.onTakeView(view);
        // Shows preview apps that finished loading while no view was attached.
        showPreviewAppsIfAvailable();

        if (mLoggingIn) {
            // Login was in progress previously but view got re-created. So show the
            // loading indicator.
            view.showLoadingIndicator();
        }

        // Runs after the loading check, so a login that completed hides the indicator just shown
        // above.
        if (!TextUtils.isEmpty(mRID)) {
            // We have a logged in container ID. However, we entered this callback still
            // which means view was potentially re-created.
            // So for safety, hide the loading indicator and call container.
            view.hideLoadingIndicator();
            view.showContainer(mRID);
        }
    }

    public void login(final String email, final String password) {
        getNullSafeView().showLoadingIndicator();
        if (ALCUtils.checkConnection(getNullSafeView().getContext())) {
            HttpConnection httpConnection = new HttpConnection(ALCCoreApplication
                    .getAppContext());
            // A Handler built without a Looper binds to the calling thread's looper, so these
            // callbacks run on the thread that called login.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case HttpConnection.DID_SUCCEED:
                            // Success
                            mLoggingIn = false;
                            getNullSafeView().hideLoadingIndicator();
                            String jsonResp = (String) msg.obj;
                            String response = JSONResponseParseHandler.parseNewLoginResponse
                                    (jsonResp);
                            // An empty parse result is treated as a failed login even though the
                            // request itself succeeded.
                            if (TextUtils.isEmpty(response)) {
                                getNullSafeView().showError(R.string.alert_login_error);
                            } else {
                                mRID = response;

                                // Store businessId in the ID cache
                                businessIDCache.save(email, response);

                                getNullSafeView().showContainer(response);
                            }
                            break;

                        case HttpConnection.DID_ERROR:
                            // Error
                            mLoggingIn = false;
                            getNullSafeView().hideLoadingIndicator();
                            getNullSafeView().showError(R.string.server_error);
                            break;

                        case HttpConnection.NO_NETWORK_CONNECTIVITY:
                            // No network
                            mLoggingIn = false;
                            getNullSafeView().hideLoadingIndicator();
                            getNullSafeView().showError(R.string.no_network);
                            break;

                        // Other message codes change nothing, so mLoggingIn stays true.
                        default:
                            break;
                    }
                }
            };
            httpConnection.setHandler(handler);

            List<NameValuePair> mPostData;
            mPostData = new ArrayList<>(2);
            mPostData.add(new BasicNameValuePair("email", email));
            mPostData.add(new BasicNameValuePair("pw", password));
            httpConnection.post(PuttiService.getCompleteURL("v2/get_rid.php"), mPostData);
            // Set only after the request has been issued; the handler clears it on each outcome it
            // handles.
            mLoggingIn = true;
        } else {
            // Offline path, with no request: the user is let in only if this email logged in
            // online before on this device.
            getNullSafeView().hideLoadingIndicator();
            String businessID = businessIDCache.getBusinessID(email);
            if (!TextUtils.isEmpty(businessID)) {
                // Besides mRID, the cached ID is stored in the global settings before the
                // container opens.
                GlobalVariables.getInstance().setRestaurantId(businessID);
                mRID = businessID;
                getNullSafeView().showContainer(mRID);
            } else {
                UIUtils.simpleMessageAlert(getNullSafeView().getContext(), getView().getContext
                        ().getString(R.string.alert_no_offline_support));
            }
        }
    }

    /**
     * Fetches the preview template list. On success it writes the raw JSON to a file cache, parses
     * it and shows it. Every other message is ignored, so mPreviewApp stays null.
     */
    private void loadPreviewApps() {
        HttpConnection httpConnection = new HttpConnection(ALCCoreApplication.getAppContext());
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_SUCCEED:
                        // Success
                        String jsonResp = (String) msg.obj;
                        FileLoader.cacheJSONResponseAsFile(jsonResp, FileCache.PREVIEW_APPS());
                        mPreviewApp = getParsedPreviewApps(jsonResp);
                        showPreviewAppsIfAvailable();
                        break;

                    default:
                        break;
                }
            }
        };
        httpConnection.setHandler(handler);
        httpConnection.get(PuttiService.getCompleteURL("v2/simulator/template_accounts.php"));
    }

    private void showPreviewAppsIfAvailable() {
        // Shown only when parsing produced an object and its showApps flag is true; otherwise the
        // view gets no call.
        if (mPreviewApp != null && mPreviewApp.showApps) {
            getNullSafeView().showPreviewApps(mPreviewApp);
        }
    }

    /**
     * Unknown JSON properties are ignored so extra server fields do not break parsing. Returns
     * null for an empty response or when Jackson throws; the exception is logged.
     */
    private PreviewApp getParsedPreviewApps(String response) {
        PreviewApp previewApp = null;
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(com.fasterxml.jackson.databind.DeserializationFeature
                .FAIL_ON_UNKNOWN_PROPERTIES, false);
        if (!TextUtils.isEmpty(response)) {
            try {
                previewApp = mapper.readValue(response, PreviewApp.class);
            } catch (IOException e) {
                Log.e(TAG, "getParsedPreviewApps: Error parsing into PreviewApp", e);
            }
        }
        return previewApp;
    }

    /**
     * getView returns null between view detach and reattach, so this returns the no-op view then.
     */
    private View getNullSafeView() {
        View view = getView();
        return (view == null) ? mDummyView : view;
    }


    /**
     * Contract the screen implements; the presenter calls it from handler callbacks and from
     * onTakeView.
     */
    public interface View {

        void showError(@StringRes int message);

        void showLoadingIndicator();

        void hideLoadingIndicator();

        void showContainer(@NonNull String rid);

        void showPreviewApps(@NonNull PreviewApp previewApp);

        Context getContext();
    }
}
