package com.telvivo.sdk.android.view.ViewInterface;

import android.content.Context;
import android.graphics.drawable.Drawable;

//Marks the interface for interacting with the splash screen
public interface SplashView {


    //This method retrieves the Context for the view
    Context getContext();


    //Use this method to take down the splash screen's loading views once its work is complete.
    void hideLoadingView();


    //Use this method to show the splash screen's loading views.
    void showLoadingView();


    //Use this method to show an internet connection error alert.
    void showConnectToInternetAlert();


    //Use this method to set the logo for the splash screen.
    void setLogo(Drawable logo);


    //Use this method to set the Drawable for the background of the splash screen.
    void setBackground(Drawable background);


    //Use this method to show the progress dialog for when the puttiform needs to update the app
    void showProgressDialog(String message);


    //Use this method to dismiss the progress dialog for when the puttiform needs to update the app
    void dismissProgressDialog();


    // update progressbar
    void setProgressPercent(int percent);


    //use this method to quit the application in the case of an emergency
    void quitApplication();


    //display dialog
    void showAssetDownloadFailedDialog(Throwable error);

    /**
     * Takes ready-made text, whereas showAssetDownloadFailedDialog receives a Throwable and must
     * build its own message.
     */
    void showMaintenanceErrorDialog(String failMessage);
}
