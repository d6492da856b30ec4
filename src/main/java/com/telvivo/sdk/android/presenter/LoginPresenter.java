/*
 * Drives the login screen: it themes the view, checks the entered email and password, sends a
 * login request through the spice manager and reacts to the response. A successful response counts
 * only when the service also holds a login cookie; then the username is remembered or cleared, a
 * site may be chosen and the screen is closed. The conduct and pending flags, set beforehand,
 * choose whether the new login state is announced as an event or handed to the service. setView
 * must run before login or getLatestLoginUsername, since both use the view.
 */
package com.telvivo.sdk.android.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.PerActivity;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.GetLoginAPIResponse;
import com.telvivo.sdk.android.model.maintenance.PFTheme;
import com.telvivo.sdk.android.util.SpiceHelper;
import com.telvivo.sdk.android.view.ViewInterface.LoginView;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

@PerActivity
public class LoginPresenter implements Presenter {

    // view
    private LoginView mLoginView;

    // service
    private final PFSpiceManager pfSpiceManager;
    private final PFService pfService;
    private final PFFileService pfFileService;
    private final PFOptions pfOptions;

    /**
     * Only stores the injected services; no view exists until setView is called.
     */
    @Inject
    public LoginPresenter(PFSpiceManager pfSpiceManager,
                          PFService pfService,
                          PFFileService pfFileService,
                          PFOptions pfOptions) {

        this.pfSpiceManager = pfSpiceManager;
        this.pfService = pfService;
        this.pfFileService = pfFileService;
        this.pfOptions = pfOptions;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    public Boolean showSettingsButton() {
        return pfOptions.showSettingsButton;
    }

    /**
     * Read only inside the login success callback, so both flags must be set before login is
     * called; each defaults to false.
     */
    private boolean mIsFromConduct;
    public void setIsFromConduct(boolean isFromConduct) {
        mIsFromConduct = isFromConduct;
    }

    private boolean mIsFromPending;
    public void setIsFromPending(boolean isFromPending) {
        mIsFromPending = isFromPending;
    }



    /**
     * Applies the background color only when a theme exists, but always sets the logo, passing an
     * empty string when there is no theme.
     */
    public void setView(@NonNull LoginView view) {
        mLoginView = view;
        if (pfService.getTheme() != null) {
            mLoginView.setBackgroundColor(pfService.getTheme().getBackgroundColor());
        }
        mLoginView.setLogo(pfService.getTheme() == null ? "" : pfService.getTheme().getLogo_url());
    }

    public void login(String mEmail, String mPassword, boolean rememberMe) {
        // Email is checked before password, so at most one field error is shown per attempt and no
        // request is sent while either field is empty.
        if (TextUtils.isEmpty(mEmail)) {
            mLoginView.setEmailError(R.string.error_field_required);
        } else if (TextUtils.isEmpty(mPassword)) {
            mLoginView.setPasswordError(R.string.error_field_required);
        } else {
            // Both callbacks hide the loading view first, so it does not stay up after a response
            // or a failure.
            mLoginView.showLoadingView();
            pfSpiceManager.performRequest(PFRequestHelper.getLoginRequest(mEmail, mPassword, rememberMe), new RequestListener<GetLoginAPIResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    mLoginView.hideLoadingView();
                    mLoginView.showLoginFailedMessage(SpiceHelper.getMessage(spiceException, mLoginView.getContext()));
                }

                @Override
                public void onRequestSuccess(GetLoginAPIResponse getLoginAPIResponse) {
                    mLoginView.hideLoadingView();
                    if (getLoginAPIResponse.isSuccess()) {

                        // A success flag alone is not enough: without a stored login cookie the
                        // attempt is reported as a generic error and nothing else happens.
                        if (!pfService.hasLoginCookie()) {
                            mLoginView.showLoginFailedMessage(mLoginView.getContext().getString(R.string.generic_error));
                            return;
                        }

                        // With rememberMe off an empty string is saved, which overwrites any
                        // username remembered earlier.
                        pfService.saveLatestLoginUsername(mLoginView.getContext(), rememberMe ? mEmail : "");

                        // Only a list of two or more companies changes the site ID, to the first
                        // entry; three companies pick index 0, while a single company leaves the
                        // site ID as it was.
                        if (getLoginAPIResponse.companyList != null && getLoginAPIResponse.companyList.size() > 1) {
                            pfService.getOptions().setSiteID(getLoginAPIResponse.companyList.get(0));
                        }

                        // Both paths close the screen, record the user ID and store the offline
                        // user. From conduct or pending, the change goes out on the EventBus with
                        // both flags; otherwise the open-app request gets the user ID and the
                        // service re-checks the login state.
                        if (mIsFromConduct || mIsFromPending) {
                            mLoginView.exitLoginScreen();
                            pfService.userID = getLoginAPIResponse.userId;
                            EventBus.getDefault().post(new ResultEvent.LoginStatusChangedEvent(pfService.hasLoginCookie(),
                                    mIsFromConduct, mIsFromPending, pfService.userID));
                            pfFileService.storeOfflineUser();
                        } else {
                            mLoginView.exitLoginScreen();
                            pfService.userID = getLoginAPIResponse.userId;
                            PFOpenAppRequest.getInstance().setUserId(getLoginAPIResponse.userId);
                            pfService.checkIsLoggedIn();
                            pfFileService.storeOfflineUser();
                        }
                    } else {
                        // Shows the server's own error text for an unsuccessful response.
                        mLoginView.showLoginFailedMessage(getLoginAPIResponse.status.error_msg);
                    }
                }
            });
        }
    }

    public String getForgotPasswordURL() {
        return pfService.getForgotPasswordURL();
    }

    /**
     * Always returns false, leaving back presses to the caller.
     */
    public boolean onBackPressed() {
       return false;
    }

    /**
     * Reads the theme from the file service's maintenance config, while setView uses the theme
     * held by pfService.
     */
    public PFTheme getTheme() {
        return pfFileService.getMaintenanceConfig().theme;
    }

    /**
     * Needs setView to have run first, since the context comes from the view.
     */
    public String getLatestLoginUsername() {
        return pfService.getLatestLoginUsername(mLoginView.getContext());
    }
}
