/*
 * Presenter for the contact list host screen. Dagger builds it through the injected constructor,
 * which hands all six services unchanged to BaseWebPresenter. The screen then attaches its view
 * with setView, and beyond holding that reference the class adds no behaviour of its own.
 */
package com.telvivo.sdk.android.presenter.ContactsList;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.view.ViewInterface.ContactsList.ContactListNativeHostView;

import javax.inject.Inject;

public class ContactListNativeHostPresenter extends BaseWebPresenter {

    /**
     * Null until setView is called.
     */
    private ContactListNativeHostView view;

    @Inject
    public ContactListNativeHostPresenter(PFService pfService, PFFileService pfFileService,
                                          PFSpiceManager spiceManager, PFSubmissionQueue submissionQueue,
                                          PFSubmissionHandler submissionHandler, PFOptions options) {
        super(pfService, pfFileService, spiceManager, submissionQueue, submissionHandler, options);
    }

    /**
     * Stores the view by plain reference, so a second call replaces the first view.
     */
    public void setView(ContactListNativeHostView view) {
        this.view = view;
    }

}
