/*
 * Contract a login screen implements so login logic can report field errors, toggle the loading
 * and forgot-password views, style the screen and leave it.
 */
package com.telvivo.sdk.android.view.ViewInterface;

import android.content.Context;
import android.support.annotation.StringRes;

public interface LoginView {


    /**
     * Takes a string resource ID, not the message text.
     */
    void setEmailError(@StringRes int resource);


    void setPasswordError(@StringRes int resource);


    void showLoadingView();


    void hideLoadingView();


    Context getContext();


    void setLogo(String logoURL);


    void setBackgroundColor(int color);


    void showForgotPasswordView();


    void hideForgotPasswordView();


    void showLoginFailedMessage(String errorMessage);


    void showConnectToInternetAlert();


    void exitLoginScreen();
}
