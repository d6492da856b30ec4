package com.telvivo.sdk.android.view.ViewInterface;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvivo.sdk.android.model.PFChatInfo;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.view.fragment.FileUploadArrayAdapter;

/**
 * Marks the interface for the list with all of the forms for an organization.
 */
public interface SubmissionViewView {
    //This method retrieves the Context for the view
    Context getContext();

    //This method retrieves the Root view for the fragment
    View getView();

    //This method tells whether the fragment is currently added
    boolean isAdded();

    //This method retrieves the activity of a fragment
    Activity getActivity();

    //Use this method to show alert.
    void showAlert(String message);

    //Use this method to show url through webview
    void openModal(PFLinkData link);

    //Use this method to get injector's recycler view
    RecyclerView getRecyclerView();

    //Use this method to get injector's recycler view adapter
    FileUploadArrayAdapter getViewAdapter();

    //Use this method to show empty placeholder
    void showEmptyPlaceholder(int icon, int message);


    //Use this method to hide empty placeholder
    void hideEmptyPlaceholder();


    //Use this method to add description text to list or grid header view
    void setDescriptionText(String descText);

    //Use this method to start uploading queued forms.
    void startUploadingQueuedForms();

    void showLoadingView();

    void hideLoadingView();

    void setLoadingMessage(String message);

    void downLoadFile(String fileURL, PFLinkData.ContentType contentType);

    /**
     * Takes the whole chat info, the same object ContactDialogView passes to onMessageClicked.
     */
    void showChat(PFChatInfo chatInfo);

    void showToolbars();

    void setPFOpenAppConductFormRequestProcessed();

    void didSignUp();

    /**
     * Takes a Boolean object rather than a primitive, so callers can pass null and implementations
     * must check for it before unboxing.
     */
    void dismissModalActivity(Boolean animated);
}
