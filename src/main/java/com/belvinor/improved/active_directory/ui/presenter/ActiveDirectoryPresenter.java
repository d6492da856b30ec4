/*
 * Runs the sign-in exchange for the fragment. It creates a random state value, watches the WebView
 * for the login redirect, exchanges either the authorization code or a refresh token for tokens,
 * and on the code path fetches the user profile before telling the view. The code path runs
 * createAuthorizationState, then the redirect check, requestAccessToken, requestProfile and
 * loginSuccess; the refresh path goes straight from the token to loginSuccess. mState links the
 * login URL to the redirect check, and every network error goes through ApiCallback to the view.
 */
package com.belvinor.improved.active_directory.ui.presenter;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvinor.improved.active_directory.di.DaggerActiveDirectoryComponent;
import com.belvinor.improved.active_directory.network.ActiveDirectoryNetwork;
import com.belvinor.improved.active_directory.network.response.MeResponse;
import com.belvinor.improved.active_directory.network.response.TokenResponse;
import com.belvinor.improved.active_directory.service.ActiveDirectoryService;
import com.belvinor.improved.active_directory.service.TokenService;
import com.belvinor.improved.active_directory.ui.presenter.contract.ContractActiveDirectory;
import com.belvinor.improved.booking.network.DefaultApiCallback;
import com.belvinor.model.ThemeInfo;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.inject.Inject;

public class ActiveDirectoryPresenter extends ContractActiveDirectory.Presenter {

    /**
     * One generator shared by all presenter instances.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    @Inject
    ActiveDirectoryNetwork mActiveDirectoryNetwork;

    /**
     * Pending state for the current login; null before any login starts and after a matching
     * redirect consumes it.
     */
    private String mState;

    public ActiveDirectoryPresenter() {
        DaggerActiveDirectoryComponent.builder()
                .build()
                .inject(this);
    }

    public String createAuthorizationState() {
        // 130 random bits in base 32 give at most 26 characters (130 / 5). A new call replaces the
        // old value, so only the latest login URL's redirect is accepted.
        mState = new BigInteger(130, RANDOM).toString(32);
        return mState;
    }

    @Override
    public WebViewClient provideWebClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every URL starting with the redirect prefix is consumed by returning true,
                // whether or not the state matches. A missing, stale or wrong state is dropped
                // without any callback.
                if (url.startsWith(ActiveDirectoryNetwork.loginRedirect)) {

                    Uri uri = Uri.parse(url);
                    String state = uri.getQueryParameter("state");
                    String expectedState = mState;
                    if (expectedState != null && expectedState.equals(state)) {
                        // Cleared before the request so a repeated redirect carrying the same
                        // state cannot start a second exchange.
                        mState = null;
                        requestAccessToken(uri.getQueryParameter("code"));
                    }

                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    private void requestAccessToken(String code) {
        final ThemeInfo themeInfo = getView().provideTheme();
        getView().showLoadingIndicator();
        // Code grant: the code is passed, the refresh token is null and the grant type is
        // "authorization_code".
        mActiveDirectoryNetwork.token(themeInfo.getActiveDirectoryClient(), "user.read", code, null,
                ActiveDirectoryNetwork.loginRedirect,
                "authorization_code" ).enqueue(new ApiCallback<TokenResponse>() {
            @Override
            public void onApiSuccess(TokenResponse data) {
                TokenService.getInstance().update(data);
                // The token's auth value becomes the key for the profile call.
                requestProfile(data.getAuth());
            }
        });
    }

    @Override
    public void requestRefreshToken() {
        final ThemeInfo themeInfo = getView().provideTheme();
        getView().showLoadingIndicator();
        // Refresh grant: the code is null and the stored refresh token is sent. The fragment
        // checks that a token is stored before calling this.
        mActiveDirectoryNetwork.token(themeInfo.getActiveDirectoryClient(), "user.read", null,
                TokenService.getInstance().getToken().getRefreshToken(),
                ActiveDirectoryNetwork.loginRedirect,
                "refresh_token").enqueue(new ApiCallback<TokenResponse>() {
            @Override
            public void onApiSuccess(TokenResponse data) {
                TokenService.getInstance().update(data);
                loginSuccess();
            }
        });
    }

    private void requestProfile(String authKey) {
        mActiveDirectoryNetwork.graphMe(authKey).enqueue(new ApiCallback<MeResponse>(){
            @Override
            public void onApiSuccess(MeResponse data) {
                ActiveDirectoryService.getInstance().updateProfile(data);
                ActiveDirectoryService.getInstance().registerDeviceIfNeeded();
                loginSuccess();
            }
        });
    }

    private void loginSuccess() {
        getView().dismissLoadingIndicator();
        getView().onLoginSuccess();
    }

    /**
     * Shared error handling that hides both the spinner and the loading indicator, then shows the
     * message; each anonymous subclass handles only success.
     */
    private class ApiCallback<T> extends DefaultApiCallback<T> {

        @Override
        public void onAnyError(String message) {
            ActiveDirectoryPresenter.this.getView().showLoadingSpinner(false);
            ActiveDirectoryPresenter.this.getView().dismissLoadingIndicator();
            ActiveDirectoryPresenter.this.getView().showErrorMessage(message);
        }
    }

}
