package com.telvivo.sdk.android.view.ViewInterface;

import android.content.Context;

//Mark the view for Site Loader View Controller.
public interface SiteIdView {


    //Use this method to display the error view for invalid site id.
    void setSiteIdError();


    //Use this method to display the error view for invalid host.
    void setHostUrlError();


    //Use this method to return the text from the Site ID Text Input
    String getSiteId();


    //Use this method to return the text from the Host Text Input
    String getHostUrl();


    //Use this method to get the context from the Site Loader View.
    Context getContext();


    //Use this method to show an internet connection error alert.
    void showConnectToInternetAlert();


    //Use this method to close the Site Loader screen.
    void cancel();

    /**
     * This is the only query here that returns a decision rather than the text of an input field.
     */
    boolean shouldCleanAssert();
}
