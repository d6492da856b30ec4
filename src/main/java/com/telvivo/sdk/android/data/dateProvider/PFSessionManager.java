/*
 * Gets a login session and reports the result through a PFClient listener, remembering whether the
 * last attempt succeeded. getInstance creates one shared instance the first time it runs, injects
 * options, service and file service from the AppComponent, and builds its own PFSpiceManager.
 * requestSession starts the spice manager if it is not running. When online it sends the
 * create-session request; when offline it accepts the stored offline user only if that user
 * matches the caller's member id. Each outcome ends in one of the two perform methods, which set
 * hasLoginSession, call the listener and then ask the spice manager to stop.
 */
package com.telvivo.sdk.android.data.dateProvider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.PFClient;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.PFSession;
import com.telvivo.sdk.android.util.SpiceHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Provide the login session
 */
public class PFSessionManager {
    @Inject PFOptions pfOptions;
    @Inject PFService pfService;
    @Inject PFFileService pfFileService;
    PFSpiceManager pfSpiceManager;

    /**
     * True after the last session attempt succeeded and false after it failed; it stays false
     * until a first attempt finishes.
     */
    private boolean hasLoginSession;
    /**
     * Created on the first getInstance call; later calls return the same object and ignore their
     * AppComponent.
     */
    private static PFSessionManager instance = null;
    public static final String PUBLIC_USER_ID   = "publicUser";
    public static final String PARAM_MEMBER_TOKEN = "member_token";
    public static final String PARAM_MEMBER_ID    = "member_id";
    public static final String PARAM_EMAIL        = "email";


    private PFSessionManager(){
    }

    private PFSessionManager(AppComponent appComponent) {
        super();
        // Injection has to run before anything reads pfService or pfFileService, because every
        // request path depends on both.
        appComponent.inject(this);
        pfSpiceManager = new PFSpiceManager();
    }

    public boolean hasLoginSession() {
        return hasLoginSession;
    }

    public static PFSessionManager getInstance(AppComponent appComponent) {
        if(instance == null) {
            instance = new PFSessionManager(appComponent);
        }
        return instance;
    }


    public void requestSession(final Context context,
                                 final HashMap<String, String> params,
                                 final PFClient.PFRequestListener<PFSession> listener){
     // Both perform methods stop the spice manager after reporting, so each new request has to
     // start it again here.
     if(!pfSpiceManager.isStarted()) {
         pfSpiceManager.start(context);
     }
        if (PFService.isOnline(context)){
            performRequestSession(context, params, listener);
        } else {
            String offlineUserId = pfFileService.getOfflineUserId();
            String clientOfflineUserId = pfFileService.getClientOfflineUserId();
            // Stays empty when params is null, and becomes null when params has no member_id. In
            // both cases only an empty stored client id lets the offline login through.
            String clientUserId = "";
            if (params != null) {
                clientUserId = params.get(PFSessionManager.PARAM_MEMBER_ID);
            }
           // Fails when no offline user has been stored or when pfService reports that no one is
           // logged in.
           if (TextUtils.isEmpty(offlineUserId) || !pfService.checkIsLoggedIn()){
               performGetTokenRequestFail("No offline user available.", listener);
           } else {
                // Example: stored client id "A" with member_id "A" succeeds using the stored
                // offline user id, while member_id "B" or no member_id fails. An empty stored
                // client id accepts any caller.
                if (TextUtils.isEmpty(clientOfflineUserId) || clientOfflineUserId.equals(clientUserId)){
                   PFService.userID = pfFileService.getOfflineUserId();
                   PFSession response = new PFSession();
                   response.userId = offlineUserId;
                   performGetTokenRequestSuccess(response, listener);
               } else {
                   performGetTokenRequestFail("No offline user available.", listener);
               }
            }
        }
    }

    /**
     * A success needs three things: a response that reports success, a login cookie held by
     * pfService, and no encoding error while the request is built.
     */
    private void performRequestSession(final Context context,
                                       final HashMap<String, String> params,
                                       final PFClient.PFRequestListener<PFSession> listener) {
        try {
            pfSpiceManager.performRequest(PFRequestHelper.getCreateSessionApi(params), new RequestListener<PFSession>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    performGetTokenRequestFail(SpiceHelper.getMessage(spiceException, context), listener);
                }

                @Override
                public void onRequestSuccess(PFSession response) {
                    if (response.isSuccess()) {
                        // A response that reports success is still turned into a failure with the
                        // generic error text when no login cookie was set.
                        if (!pfService.hasLoginCookie()) {
                            performGetTokenRequestFail(context.getString(R.string.generic_error), listener);
                        } else {
                           // The first company becomes the site id only when the list has two or
                           // more entries; with one entry the site id is left unchanged.
                           if (response.companyList != null && response.companyList.size() > 1){
                                pfService.getOptions().setSiteID(response.companyList.get(0));
                           }
                            PFService.userID = response.userId;
                            PFOpenAppRequest.getInstance().setUserId(response.userId);
                            // Records the user for later offline requests. The client member id is
                            // stored only when a non-empty one is given, so any earlier stored
                            // value stays in place otherwise.
                            pfFileService.storeOfflineUser();
                            if (params != null && !TextUtils.isEmpty(params.get(PFSessionManager.PARAM_MEMBER_ID))){
                                pfFileService.storeClientOfflineUser(params.get(PFSessionManager.PARAM_MEMBER_ID));
                            }
                            performGetTokenRequestSuccess(response, listener);
                        }
                    } else {
                        performGetTokenRequestFail(response.status.error_msg, listener);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            // When the request cannot be built, the listener is never called, hasLoginSession
            // keeps its old value and the spice manager stays started.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void performGetTokenRequestSuccess(PFSession response,
                                               @NonNull PFClient.PFRequestListener<PFSession> listener) {
        // Set before the listener runs, so hasLoginSession() already returns true inside the
        // callback.
        hasLoginSession = true;
        listener.onRequestSuccess(response);
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
    }

    private void performGetTokenRequestFail(String errorMsg,
                                            @NonNull PFClient.PFRequestListener<PFSession> listener) {
        // Set before the listener runs, so hasLoginSession() already returns false inside the
        // callback.
        hasLoginSession = false;
        listener.onRequestFail(errorMsg);
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
    }

}
